/*
 * Tests the key contacts screen, which keeps its list on the device as JSON in stored preferences.
 * Contacts can be added through a dialog, edited and deleted inline, and dialled. They can also be
 * imported from the device's contacts after the read permission is granted. Each step is checked
 * twice: on screen, and in the stored JSON that stored() parses. Reopening the screen shows what
 * persisted. Dialogs are reached through the latest-dialog shadow right after the tap that opens
 * them.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.AppTestSupport;
import app.core.AppUtils;
import app.core.NavigationActivity;
import device.ContactsProvider;
import stubserver.StubServer;
import views.EditableRowView;

/** Key contacts, kept on the device, with import from the device's contacts. */
@RunWith(RobolectricTestRunner.class)
public class KeyContactsTest {
    private static final StubServer SERVER = AppTestSupport.server();

    private static NavigationActivity open() {
        // Opens the screen through AppTestSupport.open with 39 and module 1, returning once
        // EmergencyContactsFragment is showing.
        return AppTestSupport.open(39, 1, null, EmergencyContactsFragment.class);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Parses the stored list, a JSON array of objects with name and phone, from the key built from
     * the project id.
     */
    private static JSONArray stored(NavigationActivity activity) throws Exception {
        return new JSONArray(AppUtils.getStoredJson(activity, "app_demo-project_KeyContacts"));
    }

    /**
     * Returns the first visible EditableRowView depth-first; a hidden one is skipped, though its
     * children are still searched.
     */
    private static EditableRowView editor(View view) {
        if (view instanceof EditableRowView && view.getVisibility() == View.VISIBLE) {
            return (EditableRowView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditableRowView found = editor(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds through the dialog, whose editor and Save button live in the dialog's own window, not
     * the activity's.
     */
    private static void add(NavigationActivity activity, String name, String phone) {
        AppTestSupport.tap(root(activity), "Add contact");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        editor(dialog).setValues(name, phone);
        AppTestSupport.tap(dialog, "Save");
    }

    @Test
    public void contactsAreAddedEditedDeletedAndKept() throws Exception {
        NavigationActivity activity = open();
        // The empty-state text shows before any contact is stored.
        assertTrue(AppTestSupport.texts(root(activity)).contains("No key contacts yet"));
        add(activity, "Security desk", "555 0911");
        assertTrue(AppTestSupport.texts(root(activity)).containsAll(List.of("Security desk", "555 0911")));
        // The new contact is written at once to the stored JSON as the first entry.
        assertEquals("Security desk", stored(activity).getJSONObject(0).getString("name"));

        AppTestSupport.tap(root(activity), "Edit");
        // Editing happens inline, so the editor and its Save button are searched in the activity's
        // view, unlike when adding.
        EditableRowView editing = editor(root(activity));
        assertEquals("555 0911", editing.getPhone());
        editing.setValues("Security", "555 0912");
        AppTestSupport.tap(root(activity), "Save");
        assertTrue(AppTestSupport.texts(root(activity)).containsAll(List.of("Security", "555 0912")));
        assertEquals("555 0912", stored(activity).getJSONObject(0).getString("phone"));

        AppTestSupport.tap(root(activity), "555 0912");
        // Tapping the number starts a dial intent whose data is tel: followed by the number as
        // shown, spaces kept.
        assertEquals("tel:555 0912", shadowOf(activity).getNextStartedActivity().getDataString());

        AppTestSupport.tap(root(activity), "Edit");
        AppTestSupport.tap(root(activity), "Delete");
        // Delete removes the row from the screen and leaves an empty stored array.
        assertFalse(AppTestSupport.texts(root(activity)).contains("Security"));
        assertEquals(0, stored(activity).length());

        // A fresh screen reads the stored list, so the deleted contact must not return.
        NavigationActivity again = open();
        assertFalse(AppTestSupport.texts(root(again)).contains("Security"));
    }

    @Test
    public void importAsksForThePermissionAndAddsTheTickedContacts() throws Exception {
        // The provider is registered under the contacts authority, so the screen's contact query
        // reads these two rows.
        ContactsProvider contacts = Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY).get();
        contacts.add("Ann Doctor", "555 0101");
        contacts.add("Bob Taxi", "555 0202");
        NavigationActivity activity = open();
        AppTestSupport.tap(root(activity), "Import Contacts");
        // Import first requests READ_CONTACTS instead of reading contacts straight away.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant is set on the application before the result is handed to the screen directly,
        // with 13 passed as the request code.
        activity.getCurrentScreen().onRequestPermissionsResult(13, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Each dialog row shows name - phone, and its checkbox is the first child of that label's
        // parent.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) ((android.view.ViewGroup) AppTestSupport.viewWithText(dialog, "Bob Taxi - 555 0202").getParent()).getChildAt(0))
                .setChecked(true);
        AppTestSupport.tap(dialog, "Import");
        assertTrue(AppTestSupport.texts(root(activity)).containsAll(List.of("Bob Taxi", "555 0202")));
        // Only the ticked contact is imported; the unticked one is left out both on screen and in
        // storage.
        assertFalse(AppTestSupport.texts(root(activity)).contains("Ann Doctor"));
        assertEquals("Bob Taxi", stored(activity).getJSONObject(0).getString("name"));
    }
}
