/*
 * Shows a list of emergency contacts that the user can add, edit, delete or import from the phone,
 * and keeps them as a JSON array of objects with name, phone and uuid in local storage under
 * appKey + "_KeyContacts". buildContent loads that array into contactsJson, builds one section per
 * entry through addContactRow, and then adds the add and import buttons. Every change is made to
 * the in-memory array first, and saveContacts then writes the whole array. showImportDialog reads
 * the device address book into importableContacts, and onRequestPermissionsResult calls it once
 * the request with code requestCode is granted. buildContent must run before the other methods,
 * because it sets settings, contactsJson, builder and the sizes they use.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import au.com.entegy.evie.Core.ActionClickListener;
import au.com.entegy.evie.Core.RowBuilder;

import app.module.BaseModuleFragment;

import co.za.StJohnsCollege.sjc.R;

import app.core.AppConfig;
import app.core.AppUtils;
import utils.BitmapUtils;
import app.support.Constants;

import app.ui.ConfirmDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import popup.ScrollViewDialog;

import views.EditableRowView;

public class EmergencyContactsFragment extends BaseModuleFragment {
    /**
     * Created in buildContent over contentLayout and kept in a field, so addContactRow can still
     * append sections after buildContent has finished.
     */
    RowBuilder builder;
    View headerView;
    View addContactButton;
    View importButton;
    View footerView;
    /**
     * In-memory copy of the stored list, in which each element has the string fields name, phone
     * and uuid. removeContact swaps in a new array, so no code should keep a reference to an old
     * one.
     */
    JSONArray contactsJson;
    AppConfig settings;
    /**
     * Rebuilt on each showImportDialog call. The position of an entry equals the tag on its
     * checkbox in the dialog.
     */
    ArrayList<ImportableContact> importableContacts;
    /**
     * Compared in onRequestPermissionsResult with the permission result's request code; only this
     * value opens the import dialog.
     */
    int requestCode = 13;
    /**
     * Set in buildContent to 24 dp, 16 dp and theme color 11. They stay 0 until then, so the row
     * and dialog builders need buildContent to have run first.
     */
    private int iconSize;
    private int padding;
    private int textColor;

    /**
     * Creating the list here means importableContacts is non-null even before the import dialog
     * has been opened.
     */
    public EmergencyContactsFragment() {
        importableContacts = new ArrayList<ImportableContact>();
    }

    /**
     * Builds one contact section: a name header with an Edit control, a phone row and an editor.
     * Only when isNew is the contact also appended to contactsJson and saved, so stored rows
     * passed in from buildContent are not duplicated.
     */
    final void addContactRow(final String name, final String phone, final String uuid, final boolean isNew) {
        // Each contact gets its own section, holding the name header, the phone row and the hidden
        // editor.
        builder.beginSection();
        View contactRow = buildContactRow(name);
        builder.addView(contactRow);
        // The phone row shows the number with the icon "bi_7.png", and its ActionClickListener
        // gets action 4 and the same number.
        final View phoneRow = builder.addIconRow(getActivity().getLayoutInflater(), phone, "bi_7.png", 0, new ActionClickListener(this, 4, phone), null);
        // Views are found by Integer tag, which is compared with equals. 1000 is the tag
        // buildContactRow sets on the name TextView, and findViewWithTag returns null if no child
        // carries the tag.
        final TextView phoneNumberView = (TextView) phoneRow.findViewWithTag(200);
        final TextView nameView = (TextView) contactRow.findViewWithTag(1000);
        // This is the right-aligned header group that buildContactRow gives this id, so the icon
        // and the Edit label act as one click target.
        final RelativeLayout editView = (RelativeLayout) contactRow.findViewById(R.id.risk_header_view_edit);
        // The editor starts hidden and carries the contact's uuid, which removeRow later reads
        // back through getUUID to find the stored entry.
        final EditableRowView editViews = new EditableRowView(requireContext(), new ArrayList());
        editViews.initialize();
        editViews.setUUID(uuid);
        editViews.setVisibility(View.GONE);
        // All three listeners receive this section's own views, so edit, save and delete act only
        // on this contact.
        editView.setOnClickListener(new EditContactClickListener(this, phoneRow, editViews, nameView, phoneNumberView));
        editViews.setOnSaveListener(new SaveContactListener(this, editViews, editView, nameView, phoneNumberView, phoneRow));
        editViews.setOnDeleteListener(new DeleteContactListener(this, contactRow, phoneRow, editViews));
        builder.addView(editViews);
        builder.endSection();
        if (isNew) {
            try {
                // Uses the same three keys that buildContent reads back, so a new contact is
                // rebuilt on the next load.
                JSONObject newContact = new JSONObject().put("name", name).put("phone", phone).put("uuid", uuid);
                contactsJson.put(newContact);
                saveContacts();
            } catch (JSONException e) {
                // On a JSON error the section is still shown, but nothing is appended or saved.
                return;
            }
        }

    }

    /**
     * Lays out the name at the top left with padding margins. Aligned to the right is a group
     * holding the tinted icon, with an "Edit" label to its left.
     */
    private View buildContactRow(String name) {
        RelativeLayout finalView = new RelativeLayout(requireContext());
        TextView tvName = new TextView(requireContext());
        tvName.setText(name);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().getResources().getDimension(R.dimen.bodyTextTitle));
        tvName.setTextColor(textColor);
        // addContactRow uses tag 1000 to find this TextView.
        tvName.setTag(1000);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvLp.setMargins(padding, padding, 0, 0);
        tvName.setLayoutParams(tvLp);
        RelativeLayout header = new RelativeLayout(requireContext());
        // addContactRow looks up this id to attach the edit click listener, so the id must stay on
        // the header group and not move to the icon.
        header.setId(R.id.risk_header_view_edit);
        RelativeLayout.LayoutParams headerLB = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerLB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLB.rightMargin = padding;
        headerLB.topMargin = padding;
        header.setLayoutParams(headerLB);
        ImageView editImage = new ImageView(requireContext());
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        imgLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgLp.addRule(RelativeLayout.CENTER_VERTICAL);
        editImage.setLayoutParams(imgLp);
        editImage.setImageBitmap(BitmapUtils.tintIcon(getActivity(), R.drawable.icon_circle_add, textColor));
        // The label's LEFT_OF rule below refers to this id, and without it the label would not be
        // placed beside the icon.
        editImage.setId(R.id.risk_edit_icon);
        TextView tv = new TextView(requireContext());
        tv.setText("Edit");
        tv.setTextColor(textColor);
        RelativeLayout.LayoutParams validTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        validTV.addRule(RelativeLayout.LEFT_OF, editImage.getId());
        validTV.addRule(RelativeLayout.CENTER_VERTICAL);
        validTV.rightMargin = AppUtils.dpToPx(8, requireContext());
        tv.setLayoutParams(validTV);
        header.addView(editImage);
        header.addView(tv);
        finalView.addView(header);
        finalView.addView(tvName);
        return finalView;
    }

    /**
     * Centered placeholder text that buildContent adds only when no contacts are stored.
     */
    private View buildHeaderView() {
        LinearLayout containerView = new LinearLayout(requireContext());
        containerView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLP.setMargins(padding, padding, padding, padding);
        containerView.setLayoutParams(containerLP);
        TextView tvTitle = new TextView(requireContext());
        tvTitle.setText(AppConfig.getInstance(requireContext()).getTranslation(Constants.NO_KEY_CONTACTS));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextSize(16f);
        containerView.addView(tvTitle);
        return containerView;
    }

    /**
     * Keeps every entry whose uuid differs, so all entries that share a duplicated uuid are
     * removed together. It does not save, so callers must follow it with saveContacts.
     */
    final void removeContact(final String uuid) {
        JSONArray newArray = new JSONArray();
        try {
            for (int i = 0; i < contactsJson.length(); i++) {
                JSONObject current = contactsJson.getJSONObject(i);
                // get returns an Object, which equals compares with the String uuid. An entry
                // without a uuid throws, and the catch below handles it.
                if (!current.get("uuid").equals(uuid)) {
                    newArray.put(contactsJson.get(i));
                }
            }
            // The field is replaced only after the whole loop succeeds, so a failure midway leaves
            // the old list untouched.
            contactsJson = newArray;
        } catch (Exception e) {
            Constants.logError(e.getMessage());
        }
    }

    /** Drops the row's contact from the store. */
    final void removeRow(EditableRowView row) {
        // Hides the editor at once, and the stored entry is then removed by its uuid.
        row.setVisibility(View.GONE);
        removeContact(row.getUUID());
        // removeContact changes only memory, so this call is what makes the removal persist.
        saveContacts();
    }

    /** Keeps a contact's new name and number. */
    final void updateContact(String uuid, String name, String phone) {
        // Changes every entry with a matching uuid in place. If none matches, the list is saved
        // unchanged.
        try {
            for (int i = 0; i < contactsJson.length(); i++) {
                JSONObject current = contactsJson.getJSONObject(i);
                if (current.getString("uuid").equals(uuid)) {
                    current.put("name", name).put("phone", phone);
                }
            }
            saveContacts();
        } catch (JSONException e) {
            Constants.logError(e.getMessage());
        }
    }

    /**
     * Overwrites the whole stored array with contactsJson and leaves a Bugsnag breadcrumb.
     */
    final void saveContacts() {
        // This key must match the one read in buildContent.
        AppUtils.storeJsonArray(requireContext(), settings.appKey + "_KeyContacts", contactsJson);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store custom  contacts to SharedPref. ");
    }

    /**
     * Builds a scroll dialog with an info text, one checkbox row per phone number found in the
     * device contacts, and an Import button handled by ConfirmImportClickListener.
     */
    final void showImportDialog() {
        ScrollViewDialog svd = new ScrollViewDialog(requireContext());
        TextView tvInfo = new TextView(requireContext());
        tvInfo.setText(AppConfig.getInstance(requireContext()).getTranslation(Constants.IMPORT_CONTACTS_INFO));
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().getResources().getDimension(R.dimen.bodyTextTitle));
        LinearLayout.LayoutParams tvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLP.setMargins(padding, padding, 0, 0);
        tvInfo.setLayoutParams(tvLP);
        tvInfo.setTextColor(textColor);
        svd.addItem(tvInfo);
        // Reset on each opening so that earlier results are not listed twice.
        importableContacts = new ArrayList<ImportableContact>();
        final ContentResolver cr = requireContext().getContentResolver();
        final Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                final String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                final String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Only contacts flagged as having a phone number get the second query on the phone
                // table.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    // Selects the phone rows for this contact id, passed as a bound argument.
                    final Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        final String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // One entry is made per number, so a contact with two numbers gives two
                        // entries with the same name.
                        importableContacts.add(new ImportableContact(this, name, phoneNo));
                    }
                    // Each inner cursor is closed before the next contact is read, and the outer
                    // cursor is closed after the loop.
                    pCur.close();
                }
            }
        }
        cur.close();
        for (int i = 0; i < importableContacts.size(); i++) {
            LinearLayout importLayout = new LinearLayout(requireContext());
            importLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams importParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            importParams.setMargins(padding, padding, 0, 0);
            importLayout.setLayoutParams(importParams);
            CheckBox cBox = new CheckBox(requireContext());
            // The tag holds the entry's index in importableContacts, so tag and list position stay
            // in step while the list is unchanged.
            cBox.setTag(i);
            cBox.setOnCheckedChangeListener(new ImportCheckedChangeListener(this, cBox));
            TextView importText = new TextView(requireContext());
            importText.setText(importableContacts.get(i).name + " - " + importableContacts.get(i).phone);
            importLayout.addView(cBox);
            importLayout.addView(importText);
            svd.addItem(importLayout);
        }
        RelativeLayout btnLayout = new RelativeLayout(requireContext());
        btnLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        TextView btnTV = new TextView(requireContext());
        btnTV.setText("Import");
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLp.setMargins(0, padding, padding, padding);
        btnTV.setLayoutParams(btnLp);
        btnTV.setTextColor(textColor);
        btnTV.setOnClickListener(new ConfirmImportClickListener(this, svd));
        btnLayout.addView(btnTV);
        svd.addItem(btnLayout);
        svd.show();
    }

    /**
     * A one-button dialog: the positive button, labelled with translation 34, has no listener and
     * the negative button is hidden, so it only informs the user.
     */
    final void showErrorDialog() {
        ConfirmDialog svd = new ConfirmDialog(requireContext());
        svd.setTitle(R.string.error_occured);
        svd.setMessage(AppConfig.getInstance(requireContext()).getTranslation(Constants.CONTACTS_ERROR));
        svd.setPositiveButton(AppConfig.getInstance(requireContext()).getTranslation(34), null);
        svd.hideNegativeButton();
        svd.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and an empty array, as when the request is
        // cancelled, opens nothing. For example, code 13 with {PERMISSION_GRANTED} shows the
        // dialog, while code 13 with {PERMISSION_DENIED} does not.
        if (requestCode == this.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImportDialog();
        }
    }

    @Override
    public void buildContent(final RelativeLayout relativeLayout) {
        super.buildContent(relativeLayout);
        // These values feed the row builders, so they are set before any row is built.
        settings = AppConfig.getInstance(requireContext());
        iconSize = AppUtils.dpToPx(24, requireContext());
        padding = AppUtils.dpToPx(16, requireContext());
        textColor = settings.getThemeColor(11);
        String contacts = AppUtils.getStoredJson(requireContext(), settings.appKey + "_KeyContacts");
        try {
            // Stored text that is not a valid JSON array leaves the list empty instead of failing
            // the page.
            contactsJson = new JSONArray(contacts);
        } catch (JSONException e) {
            contactsJson = new JSONArray();
        }

        builder = new RowBuilder(requireContext(), contentLayout);
        // Built here but added below only if the stored list is empty.
        headerView = buildHeaderView();
        String title = settings.getValue(getTemplateId(), getModuleId(), 3);
        builder.beginSection();
        // The module's own text, item value 3, goes in a section of its own above the list.
        builder.addContent(this, title);
        builder.endSection();
        builder.beginSection();
        builder.addHeader(AppConfig.getInstance(requireContext()).getTranslation(Constants.KEY_CONTACTS_TITLE), true);
        if (contactsJson.length() == 0) {
            builder.addView(headerView);
        }

        builder.endSection();
        // Stored entries are rebuilt with isNew false, so showing them does not append or save
        // them again.
        for (int i = 0; i < contactsJson.length(); i++) {
            try {
                JSONObject current = (JSONObject) contactsJson.get(i);
                String name = (String) current.get("name");
                String phone = (String) current.get("phone");
                String uuid = (String) current.get("uuid");
                addContactRow(name, phone, uuid, false);
            } catch (JSONException e) {
                Constants.logError(e.getMessage());
            }

        }
        builder.beginSection();
        // Both buttons pass the fragment to their listeners, and the footer is added last.
        addContactButton = builder.addButton(AppConfig.getInstance(requireContext()).getTranslation(Constants.ADD_CONTACT), new AddContactClickListener(this));
        importButton = builder.addButton("Import Contacts", new ImportContactsClickListener(this));
        builder.endSection();
        footerView = builder.addFooter();
    }
}
