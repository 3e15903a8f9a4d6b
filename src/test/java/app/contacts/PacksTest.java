/*
 * Tests module screens shown by GoPackFragment and the provisioning of files by DownloadRequest.
 * For 605, the link sections and switches are checked, and switch states must outlive the screen.
 * For 602, inline plugin content is fetched, cached under a stored key, and shown from that cache
 * when the server is offline, with fallback text once the cache is emptied. The last two tests
 * check file delivery: at start-up from the server, and offline through the Owner callback. Every
 * test that sets the server offline resets it in finally.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import app.AppTestSupport;
import app.core.AppUtils;
import app.core.NavigationActivity;
import app.net.DownloadRequest;
import app.screens.MenuScreen;
import stubserver.StubServer;

/** GoPack, the inline plugin, and file provisioning. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    private static final StubServer SERVER = AppTestSupport.server();

    private static NavigationActivity open(int templateId) {
        // Opens module 1 of the given template, returning once GoPackFragment is showing.
        return AppTestSupport.open(templateId, 1, null, GoPackFragment.class);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void goPackShowsItsLinkSectionsAndKeepsItsSwitches() {
        NavigationActivity activity = open(605);
        assertTrue(AppTestSupport.texts(root(activity)).containsAll(List.of("Everything for the trip.", "Travel",
                "Airport shuttle", "Taxi", "Share my location", "Lets the organisers find you in an emergency",
                "Automatic updates")));
        // The switch is found by its label text and starts unchecked.
        Switch location = (Switch) AppTestSupport.viewWithText(root(activity), "Share my location");
        assertFalse(location.isChecked());
        location.setChecked(true);
        NavigationActivity again = open(605);
        // The checked state is kept, so a new screen shows it on, while Automatic updates stays
        // off.
        assertTrue(((Switch) AppTestSupport.viewWithText(root(again), "Share my location")).isChecked());
        assertFalse(((Switch) AppTestSupport.viewWithText(root(again), "Automatic updates")).isChecked());
    }

    @Test
    public void thePluginShowsAndCachesItsContentAndFallsBackWhenTheFetchFails() {
        NavigationActivity activity = open(602);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Travel plugin for module 1"));
        // The plugin view does not show the switches of the 605 screen.
        assertFalse(AppTestSupport.texts(root(activity)).contains("Share my location"));
        // The fetched HTML is cached verbatim under this key.
        assertEquals("<p>Travel plugin for module 1</p>", AppUtils.getStoredString(activity, "Inline-app_demo-project-602,1-3,7"));
        SERVER.offline = true;
        try {
            activity.onBackPressed();
            AppTestSupport.screen(activity, MenuScreen.class).openModule(602, 1, null);
            AppTestSupport.screen(activity, GoPackFragment.class);
            // Offline, the reopened screen still shows the plugin text, which can only come from
            // the cache.
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Travel plugin for module 1"));
            // Emptying the cache leaves nothing to fall back on, so the next opening must show the
            // offline text.
            AppUtils.storeString(activity, "Inline-app_demo-project-602,1-3,7", "");
            activity.onBackPressed();
            AppTestSupport.screen(activity, MenuScreen.class).openModule(602, 1, null);
            AppTestSupport.screen(activity, GoPackFragment.class);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("The travel plugin is offline"));
        } finally {
            SERVER.offline = false;
        }
    }

    /**
     * Receives a DownloadRequest's outcome; available stays null until onFileReady runs, which is
     * what the tests wait for.
     */
    private static class Owner implements DownloadRequest.Owner {
        final NavigationActivity activity;
        Boolean available;

        Owner(NavigationActivity activity) {
            this.activity = activity;
        }

        @Override
        public android.content.Context getContext() {
            return activity;
        }

        @Override
        public void onFileReady(DownloadRequest request, boolean available) {
            this.available = available;
        }
    }

    @Test
    public void theStartProvidesTheListedFilesFromTheServer() throws Exception {
        NavigationActivity activity = AppTestSupport.launch();
        // The start provisions the server's listed files into files/ under the app's files
        // directory.
        File guide = new File(activity.getFilesDir(), "files/guide.txt");
        AppTestSupport.waitFor(guide::exists);
        assertEquals("Conference guide: doors open at 8:00.", new String(Files.readAllBytes(guide.toPath()), StandardCharsets.UTF_8));
        // The file's flag in the app preferences is awaited separately from the file itself, so
        // both must end up set.
        AppTestSupport.waitFor(() -> activity.getSharedPreferences("app", 0).getBoolean("KEY_FILE_guide.txt", false));
    }

    @Test
    public void aFileThereIsReportedAtOnceABundledOneIsCopiedAndAMissingOneFails() throws Exception {
        NavigationActivity activity = AppTestSupport.launch();
        // Offline, only files already on disk or bundled with the app can be provided.
        SERVER.offline = true;
        try {
            File there = new File(activity.getFilesDir(), "files/notes.txt");
            there.getParentFile().mkdirs();
            Files.write(there.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
            Owner owner = new Owner(activity);
            new app.net.DownloadRequest(owner, "notes.txt", "files").start();
            AppTestSupport.waitFor(() -> owner.available != null);
            // A file already in place is reported available without any fetch.
            assertTrue(owner.available);

            Owner bundled = new Owner(activity);
            new DownloadRequest(bundled, "bi_5.png", "icons").start();
            AppTestSupport.waitFor(() -> bundled.available != null);
            // Offline, bi_5.png still ends up available and copied into icons/, so it must come
            // from the app's bundled copy.
            assertTrue(bundled.available && new File(activity.getFilesDir(), "icons/bi_5.png").exists());

            Owner missing = new Owner(activity);
            new DownloadRequest(missing, "missing.txt", "files").start();
            AppTestSupport.waitFor(() -> missing.available != null);
            // A file that is neither on disk nor bundled, with the server unreachable, is reported
            // unavailable.
            assertFalse(missing.available);
        } finally {
            SERVER.offline = false;
        }
    }
}
