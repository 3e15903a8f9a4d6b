/*
 * Robolectric tests that launch the app against the stub server and open the about module. They
 * check its rows and the dialogs those rows open, the debug info behind the build row, and the
 * logout then login flow.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import app.core.NavigationActivity;
import app.data.ProfileActions;
import app.data.StorageQuery;
import app.pages.SubPageFragment;
import app.screens.AboutFragment;
import app.screens.MenuScreen;
import data.DataRepository;
import stubserver.StubServer;

/** The about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Reading server() when the class loads starts the shared stub server and points the app's
     * server.url at it before any test launches.
     */
    private static final StubServer SERVER = AppTestSupport.server();

    private NavigationActivity open() {
        // Opens module 1 of template 3 with no arguments and waits for the about screen.
        return AppTestSupport.open(3, 1, null, AboutFragment.class);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String dialogText() {
        // Reads the message of the latest alert dialog; String.valueOf turns its CharSequence into
        // a String.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return String.valueOf(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    @Test
    public void aboutShowsTheProjectsTextAndItsRows() {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        // The blocked profile p-200 is what the "My account" dialog lists first.
        new ProfileActions().block(RuntimeEnvironment.getApplication(), "p-200");
        NavigationActivity activity = open();
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("About this app",
                "The Demo Conference app: schedule, speakers, news and more.", "My account", "Privacy policy",
                "Licence information", "Build v42", "Account")));
        AppTestSupport.tap(root(activity), "My account");
        assertEquals("p-200", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        AppTestSupport.tap(root(activity), "Privacy policy");
        assertEquals("We keep your data safe.", dialogText().trim());
        AppTestSupport.tap(root(activity), "Licence information");
        assertTrue(dialogText().startsWith("Built with AndroidX"));
    }

    @Test
    public void withoutAProjectTextTheBundledTextAndContactRowsShow() {
        NavigationActivity activity = AppTestSupport.launch();
        // With this stored module value removed before the screen opens, the screen shows the
        // contact rows and has no "My account" row.
        DataRepository.open(activity).execSQL("DELETE FROM moduleValues WHERE templateId = 1 AND moduleId = 1 AND key = 10");
        AppTestSupport.screen(activity, MenuScreen.class).openModule(3, 1, null);
        AppTestSupport.screen(activity, AboutFragment.class);
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("Contact Us", "1300 000 000", "hello@vendor.example")));
        assertFalse(texts.contains("My account"));
    }

    @Test
    public void theBuildRowOpensTheDebugInfo() {
        NavigationActivity activity = open();
        AppTestSupport.tap(root(activity), "Build v42");
        assertTrue(AppTestSupport.texts(root(activity)).stream().anyMatch(t -> t.startsWith("BuildId:  events-android-1")));
        AppTestSupport.tap(root(activity), "Show debug info");
        assertTrue(dialogText().startsWith("Build: events-android-1 (42)"));
    }

    @Test
    public void theAccountBlockLogsOutAndOffersLogin() {
        NavigationActivity first = AppTestSupport.launch();
        // Saves a session entry so that the account block offers Logout.
        new StorageQuery(first).save("staff-1", StorageQuery.TYPE_SESSION, "", "1");
        NavigationActivity activity = open();
        AppTestSupport.tap(root(activity), "Logout");
        assertFalse(new StorageQuery(activity).hasSession());
        assertTrue(AppTestSupport.texts(root(activity)).contains("Logged out"));
        // Runs 3.5 seconds of looper time so the timed steps after logout finish before Login is
        // tapped.
        AppTestSupport.idle(3500);
        AppTestSupport.tap(root(activity), "Login");
        // Login must open a sub page screen; screen fails the test when it times out waiting.
        AppTestSupport.screen(activity, SubPageFragment.class);
    }
}
