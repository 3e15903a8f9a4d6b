/*
 * One Robolectric test that opens module 1 of template 34 and waits until the status cache of list
 * 22 holds the stub server's attendance entry. It then checks the rows, the tick on the marked row
 * and that a row tap opens the session detail.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.NavigationActivity;
import app.screens.CachedListScreen;
import app.screens.MenuScreen;
import app.screens.SessionDetailFragment;
import co.za.StJohnsCollege.sjc.R;
import data.FeatureFlags;
import stubserver.StubServer;

/** A list of the store's items with the status cache's marks. */
@RunWith(RobolectricTestRunner.class)
public class CachedListTest {
    private static final StubServer SERVER = AppTestSupport.server();

    @Test
    public void theListShowsItsRowsOpensThemAndRefreshesItsCache() {
        // Seeded before launch so that the cache refresh the test waits for can pick it up.
        SERVER.attendance.put("p-100:22,2", true);
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        NavigationActivity activity = AppTestSupport.launch();
        AppTestSupport.screen(activity, MenuScreen.class).openModule(34, 1, null);
        CachedListScreen list = AppTestSupport.screen(activity, CachedListScreen.class);
        AppTestSupport.waitFor(() -> "1".equals(FeatureFlags.loadCache(activity, 22).get("2")));
        AppTestSupport.idle(500);
        assertEquals(3, list.adapter.getCount());
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // getView with no recycled view builds each row fresh, so its texts are read straight
            // from the adapter.
            texts.addAll(AppTestSupport.texts(list.adapter.getView(i, null, list.contentView)));
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("Opening keynote", "Research panel", "Closing session")));
        ImageView tick = list.adapter.getView(1, null, list.contentView).findViewById(R.id.list_image);
        assertEquals(R.drawable.tick, org.robolectric.Shadows.shadowOf(tick.getDrawable()).getCreatedFromResId());
        ListView rows = list.contentView;
        // Position 3 opens the detail of module 3, as the next assertion checks.
        rows.performItemClick(null, 3, 0);
        assertEquals(3, AppTestSupport.screen(activity, SessionDetailFragment.class).getModuleId());
    }
}
