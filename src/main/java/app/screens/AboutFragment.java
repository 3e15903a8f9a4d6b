/*
 * Builds the About screen into contentLayout in a fixed order. It shows a description, falling
 * back from a config value to a partner resource string and then to bundled text with contact
 * rows. It then adds an optional blocked-users button, the policy, licence and build rows, and,
 * for internal projects with a config flag set, an account section, before registering for push.
 * buttonContainer exists only after buildContent creates it in that last case, so
 * populateAuthButtons is a no-op before then. showDebugInfo and updateButtonLabel add a debug
 * section and relabel a button, and the latter posts a RefreshTask.
 */
package app.screens;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.StorageQuery;
import app.module.BaseModuleFragment;
import app.pages.SubPageFragment;
import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import app.support.Constants;
import app.core.DataVersions;
import app.core.ProfileStore;
import app.support.PushRegistry;
import au.com.entegy.evie.Core.RowBuilder;
import au.com.entegy.evie.Core.ActionClickListener;
import au.com.entegy.evie.Models.ScalableImageView;
import au.com.entegy.evie.Views.CircleButtonView;
import co.za.StJohnsCollege.sjc.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class AboutFragment extends BaseModuleFragment {

    /**
     * Assigned only in buildContent when the project is internal and config value (2,1,24) equals
     * "1"; otherwise it stays null, which populateAuthButtons checks before touching it.
     */
    private LinearLayout buttonContainer;

    /**
     * Appends one text block of identifiers to contentLayout, then a header and a row wired to
     * InfoClickListener. Device and profile ids are cut to their first 24 characters and followed
     * by a fixed run of asterisks, so neither is ever shown in full.
     */
    final void showDebugInfo() {
        RowBuilder builder = new RowBuilder(getActivity(), contentLayout);
        AppConfig config = AppConfig.getInstance(getActivity());
        builder.begin();
        StringBuilder buffer = new StringBuilder();
        buffer.append("BuildId:  ").append(getActivity().getResources().getString(R.string.buildId)).append("\n");
        String deviceId = AppUtils.getDeviceId(getActivity());
        // subSequence(0, 24) needs a device id of at least 24 characters.
        buffer.append("DeviceId:  ").append(deviceId.subSequence(0, 24)).append("************").append("\n");
        buffer.append("ProjectId:  ").append(config.projectId).append("\n");
        buffer.append("ApiAddress:  ").append(ApiUrls.getApiAddress()).append("\n");
        // Only the first element of the versions array is reported.
        buffer.append("DataVersion:  ").append(Integer.toString(DataVersions.getVersions(getActivity())[0])).append("\n");
        ProfileStore store = new ProfileStore();
        store.load(getActivity(), config.projectId);
        buffer.append("ProfileId:  ");
        // Only a profile id longer than 25 characters is printed, masked like the device id;
        // shorter ids, 25 characters included, print "None".
        if (store.profileId.length() > 25) {
            buffer.append(store.profileId.subSequence(0, 24)).append("************");
        } else {
            buffer.append("None");
        }
        buffer.append("\n");
        buffer.append("PushId:  ").append(PushRegistry.getPushId()).append("\n");
        builder.addText(buffer.toString());
        builder.addSpacer();
        builder.addHeader(config.getTranslation(Constants.DEBUG_INFO_TITLE), true, true);
        builder.addRow(getActivity().getLayoutInflater(), config.getTranslation(Constants.DEBUG_BUTTON_TITLE), "bi_63.png", 0, new InfoClickListener(this), config.getTranslation(Constants.DEBUG_BUTTON_DESCRIPTION));
        builder.endSection();
    }

    /**
     * Rebuilds the account section inside buttonContainer. removeAllViews runs first, so repeated
     * calls replace rows rather than stacking them. The button shown depends on whether
     * StorageQuery reports a session, and every stored key is then listed as a plain item.
     */
    final void populateAuthButtons() {
        if (buttonContainer == null) {
            return;
        }
        buttonContainer.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        RowBuilder builder = new RowBuilder(getActivity(), buttonContainer);
        builder.begin();
        builder.setGrouped(true);
        builder.addHeader(AppConfig.getInstance(getContext()).getTranslation(Constants.ACCOUNT_TITLE), true, true);
        StorageQuery query = new StorageQuery(getContext());
        if (query.hasSession()) {
            // With a session, a logout button uses SessionClickListener. Without one, a login
            // button uses InfoTapListener. The circle colour differs between the two states.
            ViewGroup button = (ViewGroup) builder.addCircleButton(inflater, AppConfig.getInstance(getContext()).getTranslation(Constants.LOGOUT_TITLE), "", "bi_22.png", new SessionClickListener(this));
            View view = button.findViewById(R.id.generic_button_image);
            if (view instanceof CircleButtonView) {
                ((CircleButtonView)view).setCircleColour(0xFF34A853);
            }
        } else {
            ViewGroup button = (ViewGroup) builder.addCircleButton(inflater, AppConfig.getInstance(getContext()).getTranslation(Constants.LOGIN_TITLE), "", "bi_62.png", new InfoTapListener(this));
            View view = button.findViewById(R.id.generic_button_image);
            if (view instanceof CircleButtonView) {
                ((CircleButtonView)view).setCircleColour(0xFFEA4335);
            }
        }
        builder.endSection();
        // A blank text row separates the account button section from the list of stored keys.
        builder.addText("   ");
        ArrayList<String> keys = query.getKeys();
        for (String id: keys) {
            // Keys are added with a null listener, so these rows only display the key.
            builder.addItem(id, null);
        }
        builder.endSection();
    }

    /**
     * Puts translation 8 on the button's generic_button_text label. If the label already shows
     * that text it returns at once, so the storage reset and the 3000 ms RefreshTask happen once
     * per change, not on every tap. Any exception, such as a view that is not a ViewGroup or has
     * no label, ends the method quietly with nothing reset.
     */
    final void updateButtonLabel(View button) {
        String title = AppConfig.getInstance(getContext()).getTranslation(8);
        try {
            TextView label = (TextView) ((ViewGroup) button).findViewById(R.id.generic_button_text);
            if (TextUtils.equals(label.getText(), title)) {
                return;
            }
            label.setText(title);
            StorageQuery.reset(getContext());
            // new Handler() binds to the looper of the calling thread, so this must run on a
            // thread with a looper, such as the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new RefreshTask(this), 3000);
        } catch (Exception ex) {
            return;
        }
    }

    @Override
    protected void loadHeaderImage(RelativeLayout container, ScalableImageView imageView, int headerPadding) {
        // The aspect ratio is set before any image arrives, so the header keeps its size while
        // loading.
        imageView.aspectRatio = AppConfig.getInstance(getActivity()).getHeaderRatio();
        String remoteCdn = AppConfig.getInstance(getContext()).getImage(1, 1, 100);
        // A non-empty config image path is appended to imageBaseUrl and loaded by Picasso with a
        // placeholder; an empty or null path uses the bundled header drawable instead.
        if (!TextUtils.isEmpty(remoteCdn)) {
            Picasso.get()
                    .load(ApiUrls.imageBaseUrl + remoteCdn)
                    .placeholder(R.drawable.header_generic_2)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.drawable.about_this_app_header);
        }
    }

    @Override
    protected void buildSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        String title = config.getTranslation(27);
        showSubheader(title);
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        RowBuilder builder = new RowBuilder(getActivity(), contentLayout);
        builder.begin();

        // first section // about this app
        String defaultDesc = AppConfig.getInstance(getActivity()).getValue(1, 1, 10);
        String fallbackDesc  = getResources().getString(R.string.partnerAboutDesc);
        if (!TextUtils.isEmpty(defaultDesc)) {
            builder.addContent(this, defaultDesc);
        } else if (!TextUtils.isEmpty(fallbackDesc)) {
            builder.addContent(this, fallbackDesc);
        } else {
            builder.addText(getActivity().getString(R.string.about_entegy));
            builder.addSpacer();
            builder.addHeader("Contact Us", false, false);
            builder.addRow(inflater, "1300 000 000", "bi_7.png", 0, new ActionClickListener(this, 4, "1300000000"), "Call Vendor on 1300000000");
            builder.addRow(inflater, "hello@vendor.example", "bi_6.png", 0, new ActionClickListener(this, 5, "info@vendor.example"), "Email Vendor at info@vendor.example");
            builder.addRow(inflater, "www.vendor.example", "bi_5.png", 0, new ActionClickListener(this, 1, "www.vendor.example"), "Visit Vendor's Website");
        }

        builder.addSpacer();

        // The profile is loaded for the current projectId; the blocked-users button is added only
        // when hasProfile is true.
        ProfileStore store = new ProfileStore();
        store.load(getActivity(), AppConfig.getInstance(getContext()).projectId);
        if (store.hasProfile()) {
            String blockMenuTitle = AppConfig.getInstance(getContext()).getTranslation(58);
            builder.addButton(inflater, blockMenuTitle, 0, "bi_64.png", new BlockedUsersClickListener(this));
        }
        String cookiePolicy = AppConfig.getInstance(getContext()).getTranslation(Constants.COOKIE_POLICY_TITLE);
        builder.addRow(inflater, cookiePolicy, "bi_0.png", 0, new PrivacyPolicyClickListener(this), getActivity().getString(R.string.privacy_policy_description));
        String licenceInfoTitle = AppConfig.getInstance(getContext()).getTranslation(Constants.LICENCE_INFO_TITLE);
        builder.addRow(inflater, licenceInfoTitle, "bi_24.png", 0, new LicenceInfoClickListener(this), getActivity().getString(R.string.licence_info_description));
        // Locale.ENGLISH keeps the digits in ASCII on any device locale; for example sourceVersion
        // 42 gives "Build v42".
        String buildLabel = String.format(Locale.ENGLISH, "Build v%d", getResources().getInteger(R.integer.sourceVersion));
        builder.addRow(inflater, buildLabel, "bi_70.png", 0, new BuildInfoClickListener(this), null);
        // Both conditions must hold for the account section to exist; the config value must be
        // exactly "1".
        if (AppUtils.isInternalProject(AppConfig.getInstance(getContext()).projectCode) && AppConfig.getInstance(getContext()).getValue(2, 1, 24).equals("1")) {
            buttonContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonContainer.setLayoutParams(params);
            buttonContainer.setOrientation(LinearLayout.VERTICAL);
            // The container is filled before it is handed to the builder, so it is added with its
            // rows already in place.
            populateAuthButtons();
            builder.addView(buttonContainer);
        }
        builder.endSection();
        // Push registration runs every time the content is built, after all rows are added.
        PushRegistry.register(getContext());
    }

    /**
     * The subpage is pushed one position deeper than this fragment.
     */
    protected void openSubPage() {
        SubPageFragment fragment = new SubPageFragment();
        this.getHostActivity().pushFragment(fragment, this.position+1, true);
    }

}
