/*
 * Builds the account menu: a section of bookmarked entries, then links that depend on login state,
 * app flags and stored message counts. buildContent creates the shared RowBuilder and calls
 * rebuildMenu, which needs that builder to exist. logOut sends a logout request, wipes the local
 * session and login fields, clears the back stack and rebuilds the menu in its logged-out form.
 * The other helpers show dialogs, open the profile request screen and go home on behalf of the
 * click listeners.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.core.AppConfig;
import app.core.AccessUtils;
import app.core.ApiUrls;
import app.support.Constants;
import app.core.FavouritesStore;
import app.core.ProfileStore;
import app.data.BookmarkManager;
import app.data.StorageQuery;
import app.model.MenuEntry;
import app.model.MenuLabels;
import app.module.BaseModuleFragment;
import app.core.NavigationActivity;
import app.ui.ConfirmDialog;
import android.app.ProgressDialog;
import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.RowBuilder;
import co.za.StJohnsCollege.sjc.R;

public class MenuScreen extends BaseModuleFragment {
    RowBuilder builder;
    /**
     * Reset to false by logOut before the menu is rebuilt.
     */
    boolean reloadPending = false;

    private void addMenuItems(RowBuilder builder, LayoutInflater inflater, boolean includeFilterItems)
    {
        AppConfig config = AppConfig.getInstance(getHostActivity());
        ArrayList<Integer> items = BookmarkManager.getBookmarks(getHostActivity());
        ArrayList<MenuEntry> mapped = new ArrayList<>();

        int sessionEntries = 0;
        // Bookmarks 22, 101 and 24 collapse into one entry with id 22: bookmarks [22, 24, 7] give
        // two entries, one for 22 and one for 7.
        for (int id : items)
        {
            if (id == 22 || id == 101 || id == 24)
            {
                if (sessionEntries == 0)
                {
                    sessionEntries++;
                    MenuEntry entry = new MenuEntry();
                    entry.label = config.getTranslation(51);
                    entry.id = 22;

                    mapped.add(entry);
                }
            }
            else
            {
                MenuEntry entry = new MenuEntry();
                entry.label = MenuLabels.getLabel(getHostActivity(), id);
                entry.id = id;

                mapped.add(entry);
            }
        }

        // An extra entry with id 125 is added only when filter items are allowed and at least one
        // favourite is stored.
        if(includeFilterItems && FavouritesStore.getAll(getHostActivity()).size() > 0)
        {
            MenuEntry entry = new MenuEntry();
            entry.label = config.getTranslation(4007);
            entry.id = 125;

            mapped.add(entry);
        }

        // With nothing to show, no header or separator is added either.
        if (mapped.size() == 0)
            return;

        // Uses MenuEntry's natural ordering.
        Collections.sort(mapped);

        MenuItemClickListener listener = new MenuItemClickListener(this);

        builder.addHeader(config.getTranslation(13), false, true);

        for (MenuEntry entry : mapped)
        {
            // Entry 22 gets bi_21, entry 125 gets bi_32, and all others bi_24.
            String icon = "bi_24.png";

            if(entry.id == 22)
            {
                icon = "bi_21.png";
            }
            if(entry.id == 125)
            {
                icon = "bi_32.png";
            }

            builder.addLink(inflater, entry.label, entry.id, icon, listener);
        }

        builder.separate();
    }

    final void showLogoutDialog() {

        AppConfig config = AppConfig.getInstance(getContext());

        final ConfirmDialog clickDialog = new ConfirmDialog(getContext());
        clickDialog.setTitle(config.getTranslation(Constants.LOGOUT_TITLE));
        clickDialog.setMessage(config.getTranslation(Constants.LOGOUT_MESSAGE));
        // The confirm listener gets the dialog as well as this screen.
        clickDialog.setPositiveButton(config.getTranslation(59), new LogoutConfirmListener(this, clickDialog));
        clickDialog.setNegativeButton(AppConfig.getInstance(getContext()).getTranslation(40), null);
        clickDialog.show();
    }

    final void showProgressDialog() {
        // The dialog is shown but no reference is kept here.
        ProgressDialog dialog = new ProgressDialog(getHostActivity(), ProgressDialog.THEME_HOLO_DARK);
        dialog.show();
    }

    private void openProfileScreen(View view) {
        // The profile request opens as the next screen, targeting position + 1, and is given
        // an empty parameter map.
        ProfileRequestDialog screen = new ProfileRequestDialog();

        // The profile request screen is bound to module 800, item 1.
        ItemGroup group = ContentLoader.getModule(getContext(), 800);
        HashMap data = new HashMap();

        screen.setModule(group, 1, this);
        screen.setParams(data);
        screen.setTargetIndex(position + 1);

        getHostActivity().pushFragment(screen, position, true);
    }

    final void startProfileLoad() {
        // The listener is built with this screen and the host activity and isn't stored.
        new PanelStateListener(this, getHostActivity());
    }

    final void logOut() {
        AppConfig config = AppConfig.getInstance(getHostActivity());
        LogoutRequestTask onlineTask = new LogoutRequestTask(this, ApiUrls.getLogoutUrl());
        // The request body is built before the token is cleared below.
        JSONObject logoutBody = AppConfig.createRequest(getContext());

        onlineTask.execute(logoutBody);

        ProfileStore profile = new ProfileStore();
        profile.load(getHostActivity(), config.userId);

        // Only the session key is blanked; the rest of the stored profile is saved back unchanged.
        profile.sessionKey = "";
        profile.save(getHostActivity());

        config.setToken(null);
        config.setAccountType(0);
        config.loggedIn = false;
        config.currentUser = null;

        resetNavigation();
        // The builder is cleared before rebuilding so the old rows don't stay above the new ones.
        builder.clear();
        reloadPending = false;
        rebuildMenu();
    }

    final void rebuildMenu() {
        AppConfig config = AppConfig.getInstance(getHostActivity());
        boolean hasBackgroundAuth = config.hasFlag(4000);
        ProfileStore cachedProfile = null;

        // The cached profile is loaded only under flag 4000 and stays null otherwise; the &&
        // checks below rely on this.
        if(hasBackgroundAuth == true) {
            cachedProfile = new ProfileStore();
            cachedProfile.load(getHostActivity(), config.userId);
        }

        LayoutInflater inflater = getHostActivity().getLayoutInflater();
        builder.begin();

        StorageQuery storageQuery = new StorageQuery(getContext());
        // Counts from stores 2, 3 and 7 are summed; any non-zero total shows the messages link
        // even without flag 3.
        int msgCount = storageQuery.countOf(2);
        msgCount += storageQuery.countOf(3);
        msgCount += storageQuery.countOf(7);

        if (config.hasFlag(2)) {
            addMenuItems(builder, inflater, hasBackgroundAuth == true && cachedProfile.isLoggedIn());
        }

        if(hasBackgroundAuth == true) {
            if(cachedProfile.isLoggedIn()) {
                // Missing names default to empty, so an unknown user gives a single-space header.
                String fullName = String.format(Locale.ENGLISH, "%s %s", config.getString("firstName", ""), config.getString("lastName", ""));
                builder.addHeader(fullName, false, true);

                if (config.hasFlag(4011))
                    builder.addLink(inflater, config.getValue(70, 1, 1), 0, "bi_67.png", new ShareClickListener(this));

                if(config.hasFlag(32768))
                    builder.addLink(inflater, config.getValue(800, 1, 1), 0, "bi_21.png", view -> openProfileScreen(view));

                if (config.hasFlag(3) || msgCount > 0)
                    builder.addLink(inflater, config.getTranslation(57), 0, "bi_63.png", new MessagesClickListener(this));

                if(AccessUtils.check(getHostActivity()))
                    builder.addLink(inflater, config.getTranslation(4016), 0, "bi_78.png", new AccessibilityClickListener(this));

                if (!config.hasFlag(8)) {
                    builder.addLink(inflater, config.getTranslation(58), 0, "bi_64.png", new OpenSubpageClickListener(this));
                }
                builder.addLink(inflater, config.getTranslation(59), 0, "bi_62.png", new LogoutClickListener(this));
            } else {
                // If profile exists, but user has logged out
                if (config.hasFlag(3) || msgCount > 0)
                    builder.addLink(inflater, config.getTranslation(57), 0, "bi_63.png", new GuestMessagesClickListener(this));

                builder.addLink(inflater, config.getTranslation(60), 0, "bi_65.png", new SettingsClickListener(this));
            }
        } else {
            // Without flag 4000, only a login entry is offered, and only when messages exist or
            // flag 3 is set.
            if (config.hasFlag(3) || msgCount > 0)
            {
                builder.addLink(inflater, config.getTranslation(57), 0, "bi_58.png", new LoginClickListener(this));
            }
        }

        builder.endSection();
    }

    final void goHome() {
        getHostActivity().navigateHome();
    }

    private void resetNavigation() {
        getHostActivity().clearBackStack();
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        // The builder must exist before rebuildMenu runs, since logOut and the menu builders all
        // write into it.
        builder = new RowBuilder(getHostActivity(), rowContainer);

        rebuildMenu();

        if (animatePending) {
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(getHostActivity(), R.anim.table_layout);
            rowContainer.setLayoutAnimation(controller);
            animatePending = false;
        }

        View rootView = getRootView();

        // The root view has to be focusable and focused for the back-key listener to receive key
        // events.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        BackKeyListener listener = new BackKeyListener(this);
        rootView.setOnKeyListener(listener);
    }
}
