/*
 * Drives the list screens against the stub server: it opens each module through AppTestSupport,
 * waits until an expected text appears, and then checks rows, messages and the intents that links
 * start. The tests pair template 30 with the events screen, 31 with articles, 33 with the feed and
 * 35 with a remote list. Some tests change SERVER.data() in place or set SERVER.offline, and the
 * static SERVER keeps that state between tests. Each such test therefore restores what it changed
 * in a finally block, so later tests see the original data.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.core.NavigationActivity;
import app.screens.ArticleDetailScreen;
import app.screens.ArticleListFragment;
import app.screens.ArticleListScreen;
import app.screens.EventsScreen;
import app.screens.MenuScreen;
import app.screens.RemoteListScreen;
import stubserver.StubServer;

/** Events, articles, the feed with its article page, and a remote list. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Every list here is opened with module id 1 and a null third argument, so tests differ only
     * in template id and expected screen type.
     */
    private static NavigationActivity open(int templateId, Class<? extends androidx.fragment.app.Fragment> kind) {
        return AppTestSupport.open(templateId, 1, null, kind);
    }

    private static View root(NavigationActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void eventsShowTheirNameDatesAndLink() {
        NavigationActivity activity = open(30, EventsScreen.class);
        // Loading is asynchronous, so the test waits for the last event's name before reading
        // texts; reading right after open could see an empty list.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Open day"));
        List<String> texts = AppTestSupport.texts(root(activity));
        // A multi-day event is expected as a date range with a dash, while a one-day event shows a
        // single date.
        assertTrue(texts.toString(), texts.containsAll(List.of("Demo Conference", "Wed Mar 4, 2026 - Thu Mar 5, 2026",
                "Open day", "Fri Apr 10, 2026", "Visit website")));
        assertFalse(texts.toString(), texts.contains("No data available"));
        AppTestSupport.tap(root(activity), "Visit website");
        // The tap must start an activity whose data is exactly the event's website URL.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://conference.example", link.getDataString());
    }

    @Test
    public void anEmptyAFailedAndABadEventListShowTheirMessages() {
        // The original events element is kept so the finally block can put it back after the list
        // is replaced.
        JsonObject lists = SERVER.data().getAsJsonObject("lists");
        JsonElement events = lists.get("events");
        try {
            lists.add("events", new JsonArray());
            NavigationActivity empty = open(30, EventsScreen.class);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(empty)).contains("No data available"));

            // deepCopy keeps the saved original intact while the second event's StartDate is set
            // to the unreadable "soon"; the screen must then show a warning and still list the
            // first event.
            JsonArray bad = events.getAsJsonArray().deepCopy();
            bad.get(1).getAsJsonObject().addProperty("StartDate", "soon");
            lists.add("events", bad);
            NavigationActivity partly = open(30, EventsScreen.class);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(partly)).contains("Some events could not be read"));
            assertTrue(AppTestSupport.texts(root(partly)).contains("Demo Conference"));

            // The failure case needs a fresh launch, and the stored source URL for template 30,
            // key 2 is rewritten to the path lists/missing before the module is opened from the
            // menu.
            NavigationActivity failed = AppTestSupport.launch();
            data.DataRepository.open(failed).execSQL("UPDATE moduleValues SET value = ? WHERE templateId = 30 AND key = 2",
                    new Object[]{SERVER.getUrl() + "lists/missing"});
            AppTestSupport.screen(failed, MenuScreen.class).openModule(30, 1, null);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(failed)).contains("No data"));
        } finally {
            // Restoring here also covers a failed wait, so other tests never see an empty or
            // broken events list.
            lists.add("events", events);
        }
    }

    @Test
    public void articlesShowHeadlineTimeAndBody() {
        NavigationActivity activity = open(31, ArticleListFragment.class);
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root(activity)).contains("Parking"));
        List<String> texts = AppTestSupport.texts(root(activity));
        assertTrue(texts.toString(), texts.containsAll(List.of("Welcome", "08:00", "The conference starts tomorrow.",
                "Parking", "09:30", "Parking is free on both days.")));
        assertFalse(texts.toString(), texts.contains("No data available"));
    }

    @Test
    public void leavingEventsOrARemoteListBeforeItsLoadEndsDropsTheResult() {
        NavigationActivity activity = AppTestSupport.launch();
        // The same leave-early sequence runs for the events list and then for the remote list, on
        // one activity.
        for (int templateId : new int[]{30, 35}) {
            List<Runnable> loads = new ArrayList<>();
            // Capturing AsyncTask work in loads instead of running it keeps the load from
            // finishing before back is pressed.
            ShadowPausedAsyncTask.overrideExecutor(loads::add);
            try {
                AppTestSupport.screen(activity, MenuScreen.class).openModule(templateId, 1, null);
                AppTestSupport.idle(1000);
                activity.onBackPressed();
                AppTestSupport.idle(100);
            } finally {
                // The executor is reset before the captured loads run, so those and later tasks
                // use the normal executor.
                ShadowPausedAsyncTask.overrideExecutor(null);
            }
            // The captured loads finish only after the screen is gone; the menu must still be the
            // current screen once their results arrive.
            loads.forEach(Runnable::run);
            AppTestSupport.screen(activity, MenuScreen.class);
        }
    }

    @Test
    public void aFailedOrEmptyArticleLoadShowsItsMessage() {
        JsonElement articles = SERVER.data().get("articles");
        try {
            SERVER.data().add("articles", new JsonArray());
            NavigationActivity empty = open(31, ArticleListFragment.class);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(empty)).contains("No articles yet"));
            // Offline is set only after the empty case has loaded, and a new launch makes the
            // article load hit the server again.
            SERVER.offline = true;
            NavigationActivity failed = AppTestSupport.launch();
            AppTestSupport.screen(failed, MenuScreen.class).openModule(31, 1, null);
            AppTestSupport.waitFor(() -> AppTestSupport.texts(root(failed)).contains("Loading failed"));
        } finally {
            SERVER.offline = false;
            SERVER.data().add("articles", articles);
        }
    }

    @Test
    public void theFeedListsItsArticlesAndOpensOne() {
        NavigationActivity activity = open(33, ArticleListScreen.class);
        ArticleListScreen feed = (ArticleListScreen) activity.getCurrentScreen();
        // The test waits for exactly three adapter entries, then reads only positions 1 and 2,
        // skipping position 0.
        AppTestSupport.waitFor(() -> feed.contentView.getAdapter() != null && feed.contentView.getAdapter().getCount() == 3);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < 3; i++) {
            texts.addAll(AppTestSupport.texts(feed.contentView.getAdapter().getView(i, null, feed.contentView)));
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("Doors open at eight", "Shuttle times")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("By Event team")));
        // Clicking position 1 opens the first row read above, whose headline the detail page must
        // repeat.
        feed.contentView.performItemClick(null, 1, 0);
        ArticleDetailScreen article = AppTestSupport.screen(activity, ArticleDetailScreen.class);
        assertTrue(AppTestSupport.texts(root(activity)).contains("Doors open at eight"));
        assertTrue(shadowOf(article.contentView).getLastLoadDataWithBaseURL().data.contains("Doors open at 8:00."));
        // The WebView client must claim an outside link, returning true so the page does not load
        // it, and start an activity with that URL instead.
        assertTrue(shadowOf(article.contentView).getWebViewClient().shouldOverrideUrlLoading(article.contentView,
                "https://conference.example/doors"));
        assertEquals("https://conference.example/doors", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRemoteListShowsTheRowsOfItsJsonArray() {
        NavigationActivity activity = open(35, RemoteListScreen.class);
        RemoteListScreen list = (RemoteListScreen) activity.getCurrentScreen();
        AppTestSupport.waitFor(() -> list.contentView.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        // The exact-list assertion below means rows 1 and 2 each give exactly two texts, in this
        // order.
        for (int i = 1; i < 3; i++) {
            texts.addAll(AppTestSupport.texts(list.contentView.getAdapter().getView(i, null, list.contentView)));
        }
        assertEquals(List.of("Acme Research", "Research partner", "Globex", "Exhibitor"), texts);
    }
}
