/*
 * Tests the start-up handshake by launching NavigationActivity against the stub server and reading
 * the result code it keeps in initResult. The codes are 200 after a sync, 201 when offline with
 * data already stored, 500 when offline with none, and 418 when the server demands a newer build,
 * with initLink holding the store link. Stored versions are read through DataVersions. Any test
 * that changes the server's offline switch or project data puts it back in finally.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppUtils;
import app.core.DataVersions;
import app.core.NavigationActivity;
import app.core.ProfileStore;
import app.screens.MenuScreen;
import stubserver.StubServer;

/** The start-up sync from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final StubServer SERVER = AppTestSupport.server();

    @Test
    public void firstStartFillsTheStoreAndShowsTheMenu() {
        NavigationActivity activity = AppTestSupport.launch();
        // A first launch must sync successfully and store data version 3 before the menu screen
        // appears.
        assertEquals(200, activity.initResult);
        assertEquals(3, DataVersions.getVersions(activity)[0]);
        AppTestSupport.screen(activity, MenuScreen.class);
        AppTestSupport.viewWithText(activity.getWindow().getDecorView(), "Welcome to the Demo Conference");
    }

    @Test
    public void aLaterStartSendsTheStoredVersionsAndKeepsTheData() {
        AppTestSupport.launch();
        NavigationActivity second = AppTestSupport.launch();
        assertEquals(200, second.initResult);
        // The first launch stored data version 3 and language version 1, so the second launch
        // sends both in its init request, which the server records in lastInit.
        assertEquals(3, SERVER.lastInit.get("dataVersion").getAsInt());
        assertEquals(1, SERVER.lastInit.get("languageVersion").getAsInt());
        assertEquals(3, DataVersions.getVersions(second)[0]);
    }

    @Test
    public void aProfileTheServerRejectsIsNoLongerSignedIn() {
        // Saves a profile that the stub server does not accept, so the start treats it as signed
        // out.
        ProfileStore profile = new ProfileStore();
        profile.profileId = "p-999";
        profile.projectId = "demo-project";
        profile.sessionKey = "session-999";
        profile.save(RuntimeEnvironment.getApplication());
        NavigationActivity activity = AppTestSupport.launch();
        AppTestSupport.screen(activity, MenuScreen.class);
        // No Logout entry on the menu shows the profile was dropped.
        assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("Logout"));
    }

    @Test
    public void offlineWithStoredDataOpensWith201() {
        AppTestSupport.launch();
        // The switch goes offline only after a first launch has filled the store, which is what
        // makes 201 possible.
        SERVER.offline = true;
        try {
            NavigationActivity activity = AppTestSupport.launch();
            assertEquals(201, activity.initResult);
            AppTestSupport.screen(activity, MenuScreen.class);
        } finally {
            SERVER.offline = false;
        }
    }

    @Test
    public void offlineOnTheFirstStartOpensNothing() {
        SERVER.offline = true;
        try {
            NavigationActivity activity = AppTestSupport.launch();
            assertEquals(500, activity.initResult);
            // With nothing stored and no server, no screen is opened at all.
            assertTrue(activity.getCurrentScreen() == null);
        } finally {
            SERVER.offline = false;
        }
    }

    @Test
    public void aNewBuildIsReportedWithItsStoreLink() {
        JsonObject project = SERVER.data().getAsJsonObject("project");
        // Raising the project's minimumBuild to 100 makes the start return 418 with the store
        // link.
        project.addProperty("minimumBuild", 100);
        try {
            NavigationActivity activity = AppTestSupport.launch();
            assertEquals(418, activity.initResult);
            assertEquals("https://store.example/app", activity.initLink);
        } finally {
            project.addProperty("minimumBuild", 1);
        }
    }

    @Test
    public void aMovedProjectSyncsAgainUnderItsNewId() {
        Context context = RuntimeEnvironment.getApplication();
        // A stored project id that differs from the server's, so the start must sync again under
        // the new id.
        AppUtils.storeString(context, "KEY_PROJECT_ID", "old-project");
        NavigationActivity activity = AppTestSupport.launch();
        // The start needs more than one round trip here, so the test waits for 200 instead of
        // reading it at once.
        AppTestSupport.waitFor(() -> activity.initResult == 200);
        assertEquals("demo-project", AppUtils.getStoredString(context, "KEY_PROJECT_ID"));
        AppTestSupport.screen(activity, MenuScreen.class);
    }
}
