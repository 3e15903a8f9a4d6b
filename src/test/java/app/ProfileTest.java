/*
 * Drives the profile screen under Robolectric against the stub server. Each test signs in,
 * launches the navigation activity and opens module 41 from the menu with a profile or badge
 * parameter. It then reads the visible texts or taps rows by their labels. The open helper waits
 * until loading has finished, so assertions never see a half-built screen. Lasting effects are
 * checked through the stores the screen writes to: favourites, block state and stored notes.
 * Confirmations and editors live in separate dialog windows, so they are reached through
 * Robolectric's latest-dialog shadows right after the tap that opened them.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.contacts.ReportFragment;
import app.core.FavouritesStore;
import app.core.NavigationActivity;
import app.data.ProfileActions;
import app.data.StorageQuery;
import app.screens.ImageFragment;
import app.screens.MenuScreen;
import app.screens.ProfileFragment;
import app.screens.ProfileRequestDialog;
import au.com.entegy.evie.Core.CoreLayoutArguments;
import stubserver.StubServer;

/** A profile fetched from the server, and what can be done with it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Being a static field, this makes AppTestSupport.server() run when the class is initialised,
     * before any test launches an activity.
     */
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Each call signs in first, so the screen can tell the signed-in profile from the one being
     * shown; the returned activity is only handed back once one of the loaded states below is
     * visible.
     */
    private NavigationActivity open(String key, String value) {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        NavigationActivity activity = AppTestSupport.launch();
        MenuScreen menu = AppTestSupport.screen(activity, MenuScreen.class);
        CoreLayoutArguments arguments = new CoreLayoutArguments();
        // With a null key the arguments carry no extra query parameter.
        if (key != null) {
            arguments.additionalQueryString.put(key, value);
        }
        menu.openModule(41, 0, arguments);
        AppTestSupport.screen(activity, ProfileFragment.class);
        // The three conditions cover a loaded profile that is not blocked, one that is blocked,
        // and an unknown id; waiting for only one of them would never be met in the other cases.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Block this User")
                || AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Unblock this User")
                || AppTestSupport.texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("No profile")));
        return activity;
    }

    /**
     * Reads the texts under the activity's decor view only, so text inside dialogs, which have
     * their own windows, is not included.
     */
    private static List<String> texts(NavigationActivity activity) {
        return AppTestSupport.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void aProfileShowsItsHeaderAchievementsFieldsAndContactRows() {
        NavigationActivity activity = open("profileId", "p-200");
        List<String> texts = texts(activity);
        // Passing the text list as the failure message prints everything that actually rendered
        // when one expected label is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Dr Ben Other", "Engineer", "Globex", "Leaderboard", "Unranked",
                "0/3", "Role", "Speaker", "555 0200", "ben@globex.example", "Send a message", "Meeting on Wednesday at 10:00",
                "Profile Activity", "Address", "@benother", "Twitter", "Mobile", "Report this User", "Block this User")));
        // The profile has data, so the empty-state text must not appear alongside it.
        assertFalse(texts.toString(), texts.contains("No data available"));

        // A profile without custom fields still gets its report and block rows.
        assertTrue(texts(open("profileId", "p-300")).containsAll(List.of("Ms Cleo Guest", "Report this User")));
    }

    @Test
    public void aBadgeReferenceFindsItsProfileAndAnUnknownIdSaysSo() {
        NavigationActivity activity = open("badgeReference", "B-200");
        assertTrue(texts(activity).contains("Dr Ben Other"));
        // Bookmarking a profile reached by badge reference stores the profile id p-200, not the
        // badge B-200, and leaves the signed-in p-100 unmarked.
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Bookmark");
        assertTrue(FavouritesStore.isFavourite(activity, "p-200"));
        assertFalse(FavouritesStore.isFavourite(activity, "p-100"));
        assertTrue(texts(open("profileId", "p-999")).contains("No profile was found for p-999"));
    }

    @Test
    public void blockingIsKeptAndOffersUnblock() {
        NavigationActivity activity = open("profileId", "p-200");
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Block this User");
        // The Yes button sits in the confirmation dialog's own window, so the tap searches the
        // latest dialog's decor view rather than the activity's.
        AppTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // A fresh ProfileActions reads the stored state, showing the block was persisted and not
        // only held by the screen.
        assertTrue(new ProfileActions().isBlocked(activity, "p-200"));
        assertTrue(texts(activity).toString(), texts(activity).contains("This user has been blocked"));
        // After blocking, the row label switches to Unblock this User, which this tap relies on.
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Unblock this User");
        AppTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertFalse(new ProfileActions().isBlocked(activity, "p-200"));
        assertTrue(texts(activity).contains("Block this User"));
    }

    @Test
    public void favouriteAndNotesAreKept() {
        NavigationActivity activity = open("profileId", "p-200");
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Bookmark");
        assertTrue(FavouritesStore.isFavourite(activity, "p-200"));
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Notes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The editor is found by walking the dialog's view tree, so the test does not rely on any
        // layout id in the notes dialog.
        EditText editor = find(dialog.getWindow().getDecorView());
        editor.setText("Follow up on robots");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the save reach storage before it is read back.
        AppTestSupport.idle(100);
        // The note is stored under the key prfn- followed by the profile id.
        assertEquals("Follow up on robots", new StorageQuery(activity).find("prfn-p-200", 7).text);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree
     * holds none; with several editors only the first is ever returned.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theOwnProfileOffersEditAndOthersTheMeetingRequestAndReport() {
        // p-100 is the signed-in profile, so its screen offers Edit profile, which leads to the
        // image screen.
        NavigationActivity own = open("profileId", "p-100");
        AppTestSupport.tap(own.getWindow().getDecorView(), "Edit profile");
        AppTestSupport.screen(own, ImageFragment.class);

        NavigationActivity activity = open("profileId", "p-200");
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Meeting on Wednesday at 10:00");
        ProfileRequestDialog request = AppTestSupport.screen(activity, ProfileRequestDialog.class);
        request.webView.addJavascriptInterface(null, "unused");
        // Answering the request dialog with an empty JSON object must return to the profile
        // screen, which the next line waits for.
        request.onProfileResponse(new org.json.JSONObject());
        AppTestSupport.screen(activity, ProfileFragment.class);
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Report this User");
        ReportFragment report = AppTestSupport.screen(activity, ReportFragment.class);
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Open in browser");
        // Open in browser fires an intent whose data URL starts with the profile reports address.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://reports.example/profilereports/"));
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Reload");
        // Reload reloads the report's web view with a URL that ends with the first page parameter.
        assertTrue(shadowOf(report.contentView).getLastLoadedUrl().endsWith("&page=1"));
    }
}
