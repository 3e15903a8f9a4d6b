/*
 * Checks the menu for a signed-in user who has two bookmarks: the order of its sections, the
 * screens its entries open, and logout. start() sets up the sign-in and bookmarks before
 * launching, so the menu is built with them. Most checks read the window's texts as a list and
 * rely on their order. The last test removes the 4000 flag on the stub server to get a menu
 * without Settings, and restores the flag in finally.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.NavigationActivity;
import app.core.ProfileStore;
import app.data.BookmarkManager;
import app.screens.CachedListScreen;
import app.screens.ImageFragment;
import app.screens.MenuScreen;
import app.screens.WebPageFragment;
import data.LinkItem;
import stubserver.StubServer;

/** The menu's bookmarks and account sections, its entries and logout. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * The bookmarks are stored before launch, because the menu reads them when it is first built.
     */
    private NavigationActivity start() {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        BookmarkManager.setBookmarked(RuntimeEnvironment.getApplication(), new LinkItem(1, 22), true);
        BookmarkManager.setBookmarked(RuntimeEnvironment.getApplication(), new LinkItem(1, 21), true);
        NavigationActivity activity = AppTestSupport.launch();
        AppTestSupport.screen(activity, MenuScreen.class);
        return activity;
    }

    @Test
    public void theMenuListsBookmarksAndTheAccountEntries() {
        NavigationActivity activity = start();
        List<String> texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        // The assertions assume the texts come back in screen order, with the bookmark entries
        // directly after their header.
        int header = texts.indexOf("My bookmarks");
        assertTrue(texts.toString(), header >= 0);
        assertEquals("Exhibitors", texts.get(header + 1));
        assertEquals("Sessions", texts.get(header + 2));
        int account = texts.indexOf("Ann Example");
        // The six texts starting at the user's name must be consecutive and in exactly this order.
        assertEquals(texts.subList(account, account + 6),
                List.of("Ann Example", "Scan to check in", "Meetings", "Messages", "My account", "Logout"));
    }

    @Test
    public void aBookmarksEntryListsItsBookmarkedItems() {
        NavigationActivity activity = start();
        // Tapping a bookmarks entry must open a cached list that shows the bookmarked session.
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Sessions");
        AppTestSupport.screen(activity, CachedListScreen.class);
        AppTestSupport.viewWithText(activity.getWindow().getDecorView(), "Opening keynote");
    }

    @Test
    public void theQrAndAccountEntriesOpenTheirPages() {
        NavigationActivity activity = start();
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Scan to check in");
        AppTestSupport.screen(activity, WebPageFragment.class);
        activity.onBackPressed();
        AppTestSupport.screen(activity, MenuScreen.class);
        AppTestSupport.tap(activity.getWindow().getDecorView(), "My account");
        AppTestSupport.screen(activity, ImageFragment.class);
    }

    @Test
    public void logoutAsksPostsAndRebuildsTheMenuLoggedOut() {
        NavigationActivity activity = start();
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Logout");
        // The confirmation dialog is the latest one shown, and the second "Logout" tap goes to its
        // button, not the menu entry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.viewWithText(dialog.getWindow().getDecorView(), "Do you want to log out?");
        AppTestSupport.tap(dialog.getWindow().getDecorView(), "Logout");
        // The wait ends only once the server has recorded a logout for profile p-100.
        AppTestSupport.waitFor(() -> SERVER.logouts.contains("p-100"));
        // A fresh ProfileStore reads the saved state, proving that logout was stored and not only
        // reflected on screen.
        ProfileStore profile = new ProfileStore();
        profile.load(activity, "demo-project");
        assertFalse(profile.isLoggedIn());
        List<String> texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        assertFalse(texts.toString(), texts.contains("Logout"));
        assertTrue(texts.toString(), texts.contains("Settings"));
    }

    @Test
    public void withoutBackgroundSignInTheMenuOffersTheLoginPage() {
        JsonArray flags = SERVER.data().getAsJsonArray("flags");
        // The 4000 entry is removed before launch, so the app syncs without it; finally adds it
        // back.
        flags.remove(new JsonPrimitive(4000));
        try {
            NavigationActivity activity = AppTestSupport.launch();
            AppTestSupport.screen(activity, MenuScreen.class);
            View root = activity.getWindow().getDecorView();
            assertFalse(AppTestSupport.texts(root).contains("Settings"));
            AppTestSupport.tap(root, "Messages");
            // The report page opens asynchronously, and its web view must have loaded a URL
            // containing page=login.
            AppTestSupport.waitFor(() -> activity.getCurrentScreen() instanceof app.contacts.ReportFragment);
            assertTrue(shadowOf(((app.contacts.ReportFragment) activity.getCurrentScreen()).contentView)
                    .getLastLoadedUrl().contains("page=login"));
        } finally {
            flags.add(4000);
        }
    }
}
