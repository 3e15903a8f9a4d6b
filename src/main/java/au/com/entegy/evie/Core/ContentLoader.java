/*
 * Reads a template's settings and cell rows from the content database into an ItemGroup, maps
 * template ids to screen classes, and opens modules. openModule ties these together: it loads the
 * group, records it as the current one, builds the screen, passes arguments and hands it to the
 * host's stack. Two static fields hold the root and current groups for the whole process.
 */
package au.com.entegy.evie.Core;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.contacts.EmergencyContactsFragment;
import app.contacts.GoPackFragment;
import app.core.AppConfig;
import app.core.NavigationActivity;
import app.module.BaseModuleFragment;
import app.screens.AboutFragment;
import app.screens.ArticleListFragment;
import app.screens.ArticleListScreen;
import app.screens.CachedListScreen;
import app.screens.DetailScreen;
import app.screens.ChildModuleFragment;
import app.screens.EventsScreen;
import app.screens.FeedbackFormFragment;
import app.screens.ForecastFragment;
import app.screens.HtmlContentFragment;
import app.screens.MenuScreen;
import app.screens.ProfileFragment;
import app.screens.ProfileRequestDialog;
import app.screens.RemoteListScreen;
import app.screens.ScriptFragment;
import app.screens.SessionFragment;
import app.screens.SessionDetailFragment;
import app.screens.TabbedListFragment;
import app.screens.TableScreen;
import app.screens.DatePagerFragment;
import app.screens.WebPageFragment;
import data.DataRepository;
import data.LinkItem;

/**
 * Loads templates from the content store and opens a module in the screen its template uses.
 */
public class ContentLoader {
    /**
     * Template id of the menu screen; its group is also cached as rootModule.
     */
    public static final int ROOT_TEMPLATE = 1;

    /**
     * Shared static state, set only by getModule and openModule; both are null until those run.
     */
    private static ItemGroup rootModule;
    private static ItemGroup currentGroup;

    /**
     * Builds a fresh ItemGroup on every call, so each caller gets its own copy and every call
     * queries the database.
     */
    public static ItemGroup getModule(Context context, int templateId) {
        ItemGroup group = new ItemGroup(templateId);
        try (Cursor cursor = DataRepository.open(context).rawQuery("SELECT childTemplateId, headerType, showSponsor,"
                + " notes, favourites, itemLimit, itemSize FROM templates WHERE templateId = ?",
                new String[]{Integer.toString(templateId)})) {
            // No template row leaves the group's defaults; the cell query below still runs.
            if (cursor.moveToFirst()) {
                group.childTemplateId = cursor.getInt(0);
                // screenKey is replaced only by a positive child template id; 0 or less keeps the
                // group's own value.
                if (group.childTemplateId > 0) {
                    group.screenKey = group.childTemplateId;
                }
                group.headerType = cursor.getInt(1);
                group.showSponsor = cursor.getInt(2) != 0;
                group.notesEnabled = cursor.getInt(3);
                group.favouritesEnabled = cursor.getInt(4);
                group.limit = cursor.getInt(5);
                group.itemSize = cursor.getInt(6);
            }
        }
        try (Cursor cursor = DataRepository.open(context).rawQuery("SELECT rowIndex, branch, type, key FROM cells"
                + " WHERE templateId = ? ORDER BY rowIndex, position", new String[]{Integer.toString(templateId)})) {
            // A sentinel no real row index equals, so the first cell always opens a row. Cells
            // with row indexes 0, 0, 1 give two rows of sizes 2 and 1.
            int lastRow = Integer.MIN_VALUE;
            while (cursor.moveToNext()) {
                CellInfo cell = new CellInfo(cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
                if (cursor.getInt(0) != lastRow) {
                    lastRow = cursor.getInt(0);
                    group.rows.add(new ArrayList<CellInfo>());
                }
                // The cell joins the last row opened, which is the right one because the query
                // orders by rowIndex.
                group.rows.get(group.rows.size() - 1).add(cell);
                // The same cell object also goes into the flat list, in row and position order.
                group.cells.add(cell);
            }
        }
        // Only the root template is cached; each load of template 1 replaces the cached group.
        if (templateId == ROOT_TEMPLATE) {
            rootModule = group;
        }
        return group;
    }

    /** The root template, as last loaded. */
    public static ItemGroup getRootModule() {
        return rootModule;
    }

    /** The template of the module opened last. */
    public static ItemGroup getCurrentGroup() {
        // Falls back to the root group before any module has been opened.
        return currentGroup != null ? currentGroup : rootModule;
    }

    /** The screen that shows modules of the template. */
    public static BaseModuleFragment createScreen(int templateId) {
        // Several ids share one screen, and any id not listed opens a SessionFragment.
        switch (templateId) {
            case ROOT_TEMPLATE:
                return new MenuScreen();
            case 3:
                return new AboutFragment();
            case 10:
                return new TableScreen();
            case 22:
            case 23:
            case 24:
            case 101:
                return new SessionDetailFragment();
            case 30:
                return new EventsScreen();
            case 31:
                return new ArticleListFragment();
            case 33:
                return new ArticleListScreen();
            case 34:
                return new CachedListScreen();
            case 35:
                return new RemoteListScreen();
            case 36:
                return new ForecastFragment();
            case 37:
            case 371:
            case 372:
                return new HtmlContentFragment();
            case 38:
                return new ScriptFragment();
            case 39:
                return new EmergencyContactsFragment();
            case 40:
                return new TabbedListFragment();
            case 41:
                return new ProfileFragment();
            case 42:
                return new ChildModuleFragment();
            case 43:
                return new DetailScreen();
            case 70:
                return new WebPageFragment();
            case 201:
                return new FeedbackFormFragment();
            case 220:
            case 800:
                return new ProfileRequestDialog();
            case 301:
            case 303:
                return new DatePagerFragment();
            case 602:
            case 605:
                return new GoPackFragment();
            default:
                return new SessionFragment();
        }
    }

    /**
     * Opens the module in its template's screen one position deeper than the source. A LinkItem
     * argument is the item a feedback form is about; CoreLayoutArguments may name a profile.
     * With replace set the screen takes the source's place instead of going onto the back stack.
     */
    public static void openModule(FragmentActivity activity, NavigationActivity host, int templateId, int moduleId,
                                  Object arguments, BaseModuleFragment source, int position, int replace) {
        ItemGroup group = getModule(activity, templateId);
        // Set before the screen is created, so getCurrentGroup already returns this group while
        // the screen is built.
        currentGroup = group;
        BaseModuleFragment screen = createScreen(templateId);
        screen.setModule(group, moduleId, source);
        // The new screen sits one level deeper than the position passed in.
        screen.setPosition(position + 1);
        // A LinkItem becomes the reference item only for a feedback form; any other non-null
        // argument, a LinkItem for another screen included, goes through setLayoutArguments.
        if (arguments instanceof LinkItem && screen instanceof FeedbackFormFragment) {
            ((FeedbackFormFragment) screen).setReferenceItem((LinkItem) arguments);
        } else if (arguments != null) {
            screen.setLayoutArguments(arguments);
        }
        if (screen instanceof ProfileFragment) {
            // A given profileId is used as is. A badge reference alone sets the profile id to null
            // and passes the badge. With neither, or without CoreLayoutArguments, the signed-in
            // profile from AppConfig is shown.
            CoreLayoutArguments layout = arguments instanceof CoreLayoutArguments ? (CoreLayoutArguments) arguments : null;
            String badge = layout == null ? null : layout.additionalQueryString.get("badgeReference");
            String profileId = layout == null ? null : layout.additionalQueryString.get("profileId");
            ((ProfileFragment) screen).setProfileId(profileId != null || badge != null ? profileId : AppConfig.getInstance(activity).profileId);
            ((ProfileFragment) screen).setBadgeReference(badge);
        }
        // Only replace == 0 gives true here, so any nonzero value counts as set, not only 1.
        host.pushFragment(screen, position + 1, replace == 0);
    }
}
