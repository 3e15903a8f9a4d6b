/*
 * Exercises the session detail screen for a signed-in profile against the stub server. The tests
 * cover what it lists, where its grid buttons lead, how notes, bookmarks and attendance are kept,
 * and what a manual sync reports. open signs in and returns the activity once
 * SessionDetailFragment is showing. root gives the decor view that texts, viewWithText and tap
 * search. Tests that change the server's flags, module state, attendance or offline switch put the
 * changed value back in a finally block, because the server outlives a single test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.NavigationActivity;
import app.data.BookmarkManager;
import app.screens.ChildModuleFragment;
import app.screens.FeedbackFormFragment;
import app.screens.SessionFragment;
import app.screens.SessionDetailFragment;
import co.za.StJohnsCollege.sjc.R;
import data.FeatureFlags;
import data.LinkItem;
import stubserver.StubServer;

/** The session detail and its attendance. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Opens through AppTestSupport.open with 22 and the given module id; every test here passes
     * module 1.
     */
    private static NavigationActivity open(int moduleId) {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        return AppTestSupport.open(22, moduleId, null, SessionDetailFragment.class);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void aSessionShowsItsHeaderGridTagsListsAndEmbeddedForm() {
        NavigationActivity activity = open(1);
        // Waiting for the embedded form's heading makes sure the form has loaded before the full
        // text list is read.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Rate the session"));
        List<String> texts = AppTestSupport.texts(root(activity));
        // The third expected text joins the title, day and time range in one line, so a change to
        // the range format breaks this check.
        assertTrue(texts.toString(), texts.containsAll(List.of("Opening keynote", "The year ahead",
                "Opening keynote, Wed 4 Mar, 9:00 AM - 10:00 AM", "Room A", "Dr Jane Smith",
                "Bookmark", "Notes", "Feedback", "Comments", "Attended", "Ask a question", "Room",
                "Main track", "Keynote", "Interactive session", "Description", "Speakers", "Linked items",
                "Related sessions", "Research panel", "Workshop A", "Workshop B")));
        AppTestSupport.tap(root(activity), "Dr Jane Smith");
        // The speaker row opens a SessionFragment with template 26.
        assertEquals(26, AppTestSupport.screen(activity, SessionFragment.class).getTemplateId());
        // The closing session sits under the sessions' root, not under an exhibitor.
        assertTrue(AppTestSupport.texts(root(activity)).contains("Closing session"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGridsButtonsKeepANoteAndOpenTheirPages() {
        // Native graphics mode, set on this test, lets the icon bitmap hold real pixels for the
        // colour check below.
        NavigationActivity activity = open(1);
        AppTestSupport.tap(root(activity), "Notes");
        // The note editor is taken as the first child of the dialog's custom view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Ask about the roadmap");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the note be stored and the grid redraw before the icon is read.
        AppTestSupport.idle(100);
        // The icon is found next to the Notes label, inside the same parent view.
        ImageView notes = ((View) AppTestSupport.viewWithText(root(activity), "Notes").getParent()).findViewById(R.id.session_item_icon);
        Bitmap icon = ((BitmapDrawable) notes.getDrawable()).getBitmap();
        // The centre pixel of the Notes icon must have exactly this colour once a note is kept.
        assertEquals(0xff1e88e5, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        AppTestSupport.tap(root(activity), "Feedback");
        // Feedback opens the feedback form for module 2; going back must return to the session
        // detail before the next button is tapped.
        assertEquals(2, AppTestSupport.screen(activity, FeedbackFormFragment.class).getModuleId());
        activity.onBackPressed();
        AppTestSupport.screen(activity, SessionDetailFragment.class);
        AppTestSupport.tap(root(activity), "Room");
        assertEquals(97, AppTestSupport.screen(activity, SessionFragment.class).getTemplateId());
        activity.onBackPressed();
        AppTestSupport.screen(activity, SessionDetailFragment.class);
        AppTestSupport.tap(root(activity), "Ask a question");
        ChildModuleFragment questions = AppTestSupport.screen(activity, ChildModuleFragment.class);
        // The questions screen must not show the text 1.
        assertFalse(AppTestSupport.texts(questions.getView()).contains("1"));
    }

    @Test
    public void subSessionsHaveTheirOwnBookmarks() {
        NavigationActivity activity = open(1);
        // Tapping a sub-session's time row bookmarks only that sub-session: LinkItem(1, 24) is
        // bookmarked, and LinkItem(2, 24) is not.
        AppTestSupport.tap(root(activity), "Wed 4 Mar, 1:00 PM - 2:00 PM");
        assertTrue(BookmarkManager.isBookmarked(activity, new LinkItem(1, 24)));
        assertFalse(BookmarkManager.isBookmarked(activity, new LinkItem(2, 24)));
    }

    @Test
    public void withoutTheGridsBookmarkButtonTheFirstSubSessionKeepsItsOwnIcon() {
        // Flag 2 is removed from the server's data for this test only and added back in finally.
        JsonArray flags = SERVER.data().getAsJsonArray("flags");
        flags.remove(new JsonPrimitive(2));
        try {
            NavigationActivity activity = open(1);
            AppTestSupport.tap(root(activity), "Wed 4 Mar, 1:00 PM - 2:00 PM");
            AppTestSupport.tap(root(activity), "Wed 4 Mar, 2:00 PM - 3:00 PM");
            View row = (View) AppTestSupport.viewWithText(root(activity), "Wed 4 Mar, 1:00 PM - 2:00 PM").getParent();
            // After both rows are tapped, the view tagged 1 in the first sub-session's row still
            // has full alpha.
            assertEquals(1f, row.findViewWithTag(1).getAlpha(), 0f);
        } finally {
            flags.add(2);
        }
    }

    @Test
    public void attendanceAsksFlipsIsKeptAndSent() {
        NavigationActivity activity = open(1);
        AppTestSupport.tap(root(activity), "Attended");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Looking the question up makes the test fail if the confirmation shows other wording.
        AppTestSupport.viewWithText(dialog, "Mark this session as attended?");
        AppTestSupport.tap(dialog, "OK");
        // OK marks the visit locally at once; the server hears of it asynchronously, so the test
        // waits for its attendance map, keyed by profile and item.
        assertTrue(FeatureFlags.getVisitStatus(activity, new LinkItem(1, 22)).visited);
        AppTestSupport.waitFor(() -> Boolean.TRUE.equals(SERVER.attendance.get("p-100:22,1")));
        AppTestSupport.tap(root(activity), "Attended");
        AppTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove the attendance of this session?");
        // Once attended, the same button asks to remove the attendance, and Cancel must leave the
        // local state unchanged.
        AppTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel");
        assertTrue(FeatureFlags.getVisitStatus(activity, new LinkItem(1, 22)).visited);

        // The server has since dropped the attendance and has a new comment: a sync applies both.
        JsonObject state = SERVER.module(22, 1).getAsJsonObject("state");
        SERVER.attendance.put("p-100:22,1", false);
        state.addProperty("comments", 4);
        try {
            // Menu item 1 starts a sync from whatever screen is current.
            activity.getCurrentScreen().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
            View comments = (View) AppTestSupport.viewWithText(root(activity), "Comments").getParent();
            // The new comment count arriving shows the sync has finished, so the attendance is
            // read only afterwards.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(comments).contains("4"));
            assertFalse(FeatureFlags.getVisitStatus(activity, new LinkItem(1, 22)).visited);
        } finally {
            state.addProperty("comments", 3);
        }
    }

    @Test
    public void aSyncShowsItsStatusDialog() {
        NavigationActivity activity = open(1);
        SessionDetailFragment session = (SessionDetailFragment) activity.getCurrentScreen();
        // Opening the session already checked its status, so the sync finds nothing new.
        session.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        // getLatestDialog is null until a dialog has been shown, so it is checked before its texts
        // are read.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("There was nothing to sync."));
        // With the server offline, the next sync must report failure in the same kind of dialog.
        SERVER.offline = true;
        try {
            activity.getCurrentScreen().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
            AppTestSupport.waitFor(() -> AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains("The sync failed."));
        } finally {
            SERVER.offline = false;
        }
    }
}
