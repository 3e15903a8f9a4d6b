/*
 * Drives the app's pager screens through Robolectric against the shared stub server. Each test
 * opens a screen by template id, casts the current screen to the expected fragment, and reads page
 * counts, titles and row texts. Some tests then feed in taps, swipes or date-picker results and
 * check the pager position or the detail screen that opens. The forecast test edits the server's
 * JSON in place and restores it in a finally block. The tabbed-list test stores a bookmark before
 * opening its screen so that the bookmark filter has something to keep.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.core.NavigationActivity;
import app.data.BookmarkManager;
import data.LinkItem;
import stubserver.StubServer;

/** The date pager, the forecast, and the tabbed expandable lists. */
@RunWith(RobolectricTestRunner.class)
public class PagersTest {
    /**
     * Shared by every test in the class; only the forecast test reaches into its data, and it
     * edits that data in place.
     */
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Every screen here opens with the same fixed 1 and null arguments, so tests vary only the
     * template id and the expected fragment type.
     */
    private static NavigationActivity open(int templateId, Class<? extends androidx.fragment.app.Fragment> kind) {
        return AppTestSupport.open(templateId, 1, null, kind);
    }

    /**
     * Builds each adapter row detached, with a null convertView and the list as parent, and
     * collects its texts in position order, so rows scrolled off screen are included too.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppTestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** How far below the subheader, with its title strip, a page's row shows the text. */
    private static int belowSubheader(DatePagerFragment pager, ListView page, String text) {
        int[] row = new int[2];
        int[] subheader = new int[2];
        AppTestSupport.viewWithText(page, text).getLocationInWindow(row);
        pager.subheaderLayout.getLocationInWindow(subheader);
        return row[1] - subheader[1] - pager.subheaderLayout.getHeight();
    }

    @Test
    public void theDatePagerHasAPagePerDateOpensOnTodayAndJumpsToAPickedDate() {
        // Template 301 yields 12 pages; the pager starts at index 2, which the test expects to be
        // today's page, while page 0 is titled Wednesday.
        NavigationActivity activity = open(301, DatePagerFragment.class);
        DatePagerFragment pager = (DatePagerFragment) activity.getCurrentScreen();
        assertEquals(12, pager.viewPager.getAdapter().getCount());
        assertEquals("Wednesday", pager.viewPager.getAdapter().getPageTitle(0));
        assertEquals(2, pager.viewPager.getCurrentItem());
        List<String> texts = AppTestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.containsAll(List.of("Wednesday", "Thursday", "Today")));
        assertFalse(texts.contains("No data available"));
        // The current page's row must not be covered by the subheader strip.
        assertTrue(belowSubheader(pager, (ListView) pager.viewPager.findViewWithTag(2), "Research panel") >= 0);
        // Page lists are found by their position tag; rows() reads page 0 through its adapter,
        // giving each row's title followed by its room.
        ListView page = (ListView) pager.viewPager.findViewWithTag(0);
        assertEquals(List.of("Opening keynote", "Main stage", "Research panel", "Room A"), rows(page));
        assertEquals(View.VISIBLE, pager.fab.getVisibility());
        // The tap shows a DatePickerDialog tagged "date"; the idle lets the fragment transaction
        // run before the lookup.
        pager.fab.performClick();
        AppTestSupport.idle(500);
        DatePickerDialog picker = (DatePickerDialog) pager.getParentFragmentManager().findFragmentByTag("date");
        // The month argument is zero-based in this picker; the picked day takes effect only when
        // OK is clicked, and it moves the pager to index 1.
        picker.onDayOfMonthSelected(2026, 2, 5);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals(1, pager.viewPager.getCurrentItem());
        // A date that matches no page leaves the current page unchanged, and the handler copes
        // with a null dialog.
        pager.onDateSet((DatePickerDialog) null, 2026, 0, 1);
        assertEquals(1, pager.viewPager.getCurrentItem());
        // Drags at 80% of the pager's height from 90% to 10% of its width, through a point 100 px
        // left of the start, which swipes forward from page 1 to page 2.
        float right = pager.viewPager.getWidth() * 0.9f;
        float left = pager.viewPager.getWidth() * 0.1f;
        int[] at = new int[2];
        pager.viewPager.getLocationInWindow(at);
        float y = at[1] + pager.viewPager.getHeight() * 0.8f;
        AppTestSupport.touch(activity, right, y, right - 100, y, left, y);
        assertEquals(2, pager.viewPager.getCurrentItem());
        int[] row = new int[2];
        // Taps 10 px inside the row's top-left corner; the session detail then opens with module
        // 2.
        AppTestSupport.viewWithText(pager.viewPager.findViewWithTag(2), "Research panel").getLocationInWindow(row);
        AppTestSupport.touch(activity, row[0] + 10, row[1] + 10);
        assertEquals(2, AppTestSupport.screen(activity, SessionDetailFragment.class).getModuleId());
    }

    @Test
    public void aListPagerHasAPagePerTitledEntry() {
        // Template 303 gives one page per titled entry instead of per date: two pages, with page 1
        // titled after its entry.
        NavigationActivity activity = open(303, DatePagerFragment.class);
        DatePagerFragment pager = (DatePagerFragment) activity.getCurrentScreen();
        assertEquals(2, pager.viewPager.getAdapter().getCount());
        assertEquals("Research panel", pager.viewPager.getAdapter().getPageTitle(1));
        assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("No data available"));
        ListView page = (ListView) pager.viewPager.findViewWithTag(0);
        int atRest = belowSubheader(pager, page, "Keynote");
        assertTrue(atRest >= 0);
        // After a 100 px scroll and an idle, the row's gap to the subheader must be unchanged.
        page.scrollListBy(100);
        AppTestSupport.idle(500);
        assertEquals(atRest, belowSubheader(pager, page, "Keynote"));
    }

    @Test
    public void theForecastListsEachLocationAndItsDetailShowsTheDays() {
        // The forecast loads asynchronously, so the test waits for "More weather" first; one text
        // joins three temperatures with newlines, and the message argument prints every text on
        // failure.
        NavigationActivity activity = open(36, ForecastFragment.class);
        View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("More weather"));
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).containsAll(List.of("City", "Sunny",
                "22\u00b0C\n14\u00b0C\n25\u00b0C", "Coast", "Windy", "Details")));
        // Details opens the daily view, which the test waits for through one of its day summaries.
        AppTestSupport.tap(root, "Details");
        AppTestSupport.waitFor(() -> AppTestSupport.texts(root).contains("Light rain"));
        assertFalse(AppTestSupport.texts(root).contains("Summit"));
        assertTrue(AppTestSupport.texts(root).toString(), AppTestSupport.texts(root).containsAll(List.of("City",
                "Wednesday", "Sunny all day", "14\u00b0C\n25\u00b0C\n55%", "Thursday")));

        // A forecast without its current conditions ends the list with the error.
        JsonObject coast = SERVER.data().getAsJsonObject("forecasts").getAsJsonObject("-34.1,18.8");
        // remove hands back the removed element so the finally block can put it back; the change
        // is made on the server's live data, so it has to be undone even when the wait fails.
        JsonElement currently = coast.remove("currently");
        try {
            View broken = open(36, ForecastFragment.class).getWindow().getDecorView();
            AppTestSupport.waitFor(() -> AppTestSupport.texts(broken).contains("The forecast could not be read"));
        } finally {
            coast.add("currently", currently);
        }
    }

    @Test
    public void theTabbedListHasAPagePerSectionExpandsRelevantGroupsAndFiltersBookmarks() {
        // Bookmarks LinkItem(3, 22) before the screen opens, so the filter later keeps exactly one
        // child.
        BookmarkManager.setBookmarked(RuntimeEnvironment.getApplication(), new LinkItem(3, 22), true);
        NavigationActivity activity = open(40, TabbedListFragment.class);
        TabbedListFragment tabs = (TabbedListFragment) activity.getCurrentScreen();
        assertEquals(2, tabs.pager.getAdapter().getCount());
        assertTrue(AppTestSupport.texts(activity.getWindow().getDecorView()).containsAll(List.of("Day 1", "Day 2")));
        // Each page's list is tagged "expandList" plus its page index; group 0 starts collapsed on
        // page 0 but expanded on page 1.
        ExpandableListView first = tabs.pager.findViewWithTag("expandList0");
        assertTrue(!first.isGroupExpanded(0));
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Day 2");
        assertEquals(1, tabs.pager.getCurrentItem());
        ExpandableListView second = tabs.pager.findViewWithTag("expandList1");
        assertTrue(second.isGroupExpanded(0));
        // Turning on the bookmark filter empties group 0 on the first page and leaves one child in
        // it on the second.
        AppTestSupport.tap(activity.getWindow().getDecorView(), "Bookmark");
        AppTestSupport.idle(200);
        assertEquals(0, first.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, second.getExpandableListAdapter().getChildrenCount(0));
        // Flat position 1 is the first child under the expanded group 0, the bookmarked item, so
        // the detail opens with module 3.
        second.performItemClick(null, 1, 0);
        assertEquals(3, AppTestSupport.screen(activity, SessionDetailFragment.class).getModuleId());
    }
}
