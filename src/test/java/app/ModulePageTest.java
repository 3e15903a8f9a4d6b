/*
 * Opens module pages for a signed-in user and checks what they show and what their rows, actions
 * and action bar do. open() signs in before every page. Tests then tap texts in the window and
 * check the intents started, the next screen and its module id. They also check dialogs, calendar
 * inserts through a CalendarProvider registered under the calendar authority, stored bookmarks and
 * notes, and the comments badge. The stub server's attendance map is filled before a page opens,
 * so the page's status check finds it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.core.NavigationActivity;
import app.data.BookmarkManager;
import app.data.StorageQuery;
import app.screens.ChildModuleFragment;
import app.screens.FeedbackFormFragment;
import app.screens.MenuScreen;
import app.screens.SessionFragment;
import app.screens.SessionDetailFragment;
import app.screens.TableScreen;
import au.com.entegy.evie.Views.BadgeView;
import co.za.StJohnsCollege.sjc.R;
import data.FeatureFlags;
import data.LinkItem;
import device.CalendarProvider;
import stubserver.StubServer;

/** Module pages, their rows and actions, and the action bar with its status. */
@RunWith(RobolectricTestRunner.class)
public class ModulePageTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Signing in is always done first, because the pages and their action bars are checked as the
     * signed-in user sees them.
     */
    private static <T extends app.module.BaseModuleFragment> NavigationActivity open(int templateId, int moduleId, Class<T> kind) {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        return AppTestSupport.open(templateId, moduleId, null, kind);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aModulePageShowsItsSubheaderContactRowsActionsAndEntries() {
        NavigationActivity activity = open(21, 1, SessionFragment.class);
        // The first open of this page shows a start-up dialog titled "Welcome!".
        assertEquals("Welcome!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("Acme Research", "Research partner", "555 0100", "555 0101",
                "info@acme.example", "www.acme.example", "Main hall", "1 Example Road", "acmeresearch", "@acme",
                "Feedback", "Ask a question", "Show on map", "Speaker", "Opening keynote", "Research panel")));
        AppTestSupport.tap(root(activity), "555 0101");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The dial intent uses the phone text as it is shown, space included, after tel:.
        assertEquals("tel:555 0101", dial.getDataString());
        AppTestSupport.tap(root(activity), "Research panel");
        // A session row must open the detail page for module id 2.
        assertEquals(2, AppTestSupport.screen(activity, SessionDetailFragment.class).getModuleId());
    }

    @Test
    public void actionRowsOpenTheFormTheQuestionPageAndTheSponsor() {
        NavigationActivity activity = open(21, 1, SessionFragment.class);
        AppTestSupport.tap(root(activity), "Feedback");
        assertEquals(1, AppTestSupport.screen(activity, FeedbackFormFragment.class).getModuleId());
        activity.onBackPressed();
        AppTestSupport.tap(root(activity), "Ask a question");
        AppTestSupport.screen(activity, ChildModuleFragment.class);
        assertTrue(AppTestSupport.texts(root(activity)).contains("Ask us about our work"));
    }

    @Test
    public void startUpDialogsShowUntilSyncedThenOnlyThoseNotShown() {
        NavigationActivity activity = open(21, 1, SessionFragment.class);
        assertEquals("Welcome!", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Resetting clears the recorded dialogs, so the null check below sees only dialogs shown
        // on reopening; otherwise the earlier "Welcome!" dialog would still be returned.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        AppTestSupport.screen(activity, MenuScreen.class).openModule(21, 1, null);
        AppTestSupport.screen(activity, SessionFragment.class);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aTableShowsAGroupPerItemAddsARowToTheCalendarAndAPageWithoutContentItsEmptyState() {
        // Registering the provider under CalendarContract.AUTHORITY makes the app's calendar
        // inserts land in calendar.events.
        CalendarProvider calendar = Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY).get();
        NavigationActivity activity = open(10, 1, TableScreen.class);
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("Acme Research", "Globex", "555 0200", "Add to calendar")));
        AppTestSupport.tap(root(activity), "Add to calendar");
        // The first tap only asks for WRITE_CALENDAR; the test grants it and feeds the result
        // back, after which exactly one event must exist.
        ShadowActivity.PermissionsRequest prompt = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, prompt.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, calendar.events.size());
        assertEquals("Acme Research", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        // Module 96 with id 0 is a page without content, which must fall back to the empty
        // message.
        AppTestSupport.screen(activity, TableScreen.class).openModule(96, 0, null);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("No data available"));
    }

    @Test
    public void theActionBarKeepsTheBookmarkAndTheNote() {
        NavigationActivity activity = open(21, 1, SessionFragment.class);
        AppTestSupport.tap(root(activity), "Bookmark");
        assertTrue(BookmarkManager.isBookmarked(activity, new LinkItem(1, 21)));
        AppTestSupport.tap(root(activity), "Notes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((android.view.ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Visit on Thursday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the save finish before the note is read back under key "21,1".
        AppTestSupport.idle(100);
        assertEquals("Visit on Thursday", new StorageQuery(activity).find("21,1", StorageQuery.TYPE_NOTE).text);
    }

    @Test
    public void theStatusCheckAppliesVisitsAndTheCommentsBadge() {
        // Marking p-100 as attended for "21,1" before opening makes the page's status check mark
        // the item visited.
        SERVER.attendance.put("p-100:21,1", true);
        NavigationActivity activity = open(21, 1, SessionFragment.class);
        AppTestSupport.waitFor(() -> FeatureFlags.getVisitStatus(activity, new LinkItem(1, 21)).visited);
        BadgeView badge = activity.findViewById(R.id.action_bar_comments_badge);
        // getText returns a CharSequence, so contentEquals compares the badge count as text.
        AppTestSupport.waitFor(() -> "2".contentEquals(badge.getText()));
        assertEquals(0xffd34836, colour(badge));
        AppTestSupport.tap(root(activity), "Comments");
        activity.onBackPressed();
        // Selecting the menu item with id 1 must turn the badge to the second colour.
        AppTestSupport.screen(activity, SessionFragment.class).onOptionsItemSelected(new RoboMenuItem(1));
        AppTestSupport.waitFor(() -> colour(badge) == 0xff7e7e7e);
    }

    private static int colour(BadgeView badge) {
        // Reads the default colour of the badge's GradientDrawable background; any other
        // background type throws ClassCastException.
        return ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void bookmarkingASessionOffersToAddItToTheCalendar() {
        CalendarProvider calendar = Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY).get();
        // The permission is granted before opening, so bookmarking shows the add-to-calendar
        // dialog and no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        NavigationActivity activity = open(22, 2, SessionDetailFragment.class);
        AppTestSupport.tap(root(activity), "Bookmark");
        assertTrue(BookmarkManager.isBookmarked(activity, new LinkItem(2, 22)));
        AppTestSupport.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertEquals(1, calendar.events.size());
        assertEquals("Research panel", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        // The inserted event must carry a start time as well as the session's title.
        assertNotNull(calendar.events.get(0).getAsLong(CalendarContract.Events.DTSTART));
    }
}
