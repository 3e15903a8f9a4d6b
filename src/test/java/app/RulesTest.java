/*
 * Checks the rules the screens rest on, mostly without going through the UI. It covers the store's
 * version triple and how a batch of sync commands is applied or rolled back, typed reads of module
 * values, and time, date, URL, colour and ordinal formatting. It also checks how the fragment back
 * stack is trimmed by depth. Most tests first recreate the store with AppUtils.clearData and
 * insert rows straight into moduleValues, so each reads only what it wrote.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.DataVersions;
import app.core.FormatUtils;
import app.core.NavigationActivity;
import app.pages.JsonPageFragment;
import data.DataRepository;

/** The rules the screens rest on: the store's SQL and versions, values, formats and navigation depth. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Builds one sync command as an object with sql and args; the varargs become a JSON array, so
     * command(sql, 5, 1, 1, text) gives four args for four placeholders.
     */
    private static JSONObject command(String sql, Object... args) throws Exception {
        return new JSONObject().put("sql", sql).put("args", new JSONArray(args));
    }

    @Test
    public void theStoreHasNoVersionsUntilItExistsAndAFailedSyncChangesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Before any store exists, each of the three versions reads as -1.
        assertArrayEquals(new int[]{-1, -1, -1}, DataVersions.getVersions(context));
        AppUtils.clearData(context);
        // Once clearData creates the store, the data version at index 0 starts at 0.
        assertEquals(0, DataVersions.getVersions(context)[0]);
        DataVersions versions = new DataVersions();
        // The quotes in the value show that arguments are bound, not spliced into the SQL, so they
        // come back unchanged.
        versions.apply(context, new JSONArray().put(command("INSERT INTO moduleValues VALUES (?, ?, ?, ?)", 5, 1, 1, "It's \"quoted\""))
                .put(command("UPDATE versions SET version = ? WHERE name = 'data'", 7)));
        assertEquals("It's \"quoted\"", AppConfig.getInstance(context).getValue(5, 1, 1));
        assertEquals(7, DataVersions.getVersions(context)[0]);
        // The update to 8 runs before the failing insert; the version still reading 7 afterwards
        // shows the whole batch is rolled back, not only the failing command.
        try {
            versions.apply(context, new JSONArray().put(command("UPDATE versions SET version = ? WHERE name = 'data'", 8))
                    .put(command("INSERT INTO nowhere VALUES (?)", 1)));
            fail("A bad command fails the sync");
        } catch (android.database.SQLException expected) {
            assertEquals(7, DataVersions.getVersions(context)[0]);
        }
    }

    @Test
    public void valuesReadAsNumbersAndFlagsHaveTheirDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.clearData(context);
        // Three values: a number with spaces around it, a word, and a flag written as 1.
        DataRepository.open(context).execSQL("INSERT INTO moduleValues VALUES (5, 1, 2, ' 12 '), (5, 1, 3, 'twelve'), (5, 1, 4, '1')");
        AppConfig config = AppConfig.getInstance(context);
        // ' 12 ' reads as 12, so surrounding spaces are trimmed before parsing; a non-number and a
        // missing row both give 0.
        assertEquals(12, config.getIntValue(5, 1, 2));
        assertEquals(0, config.getIntValue(5, 1, 3));
        assertEquals(0, config.getIntValue(5, 1, 9));
        // Only the value 1 reads as true here; ' 12 ' reads false, so a flag is not just any
        // number above zero.
        assertTrue(config.getBoolean(5, 1, 4) && !config.getBoolean(5, 1, 2));
        // A missing value reads as an empty string, not null.
        assertEquals("", config.getValue(5, 1, 9));
    }

    @Test
    public void schedulesAndAddressesAreFormatted() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.clearData(context);
        // Item 1 has values 102 and 103, item 2 only 102, and item 3 an unparseable 102; item 1's
        // output shows 102 gives the start and 103 the end.
        DataRepository.open(context).execSQL("INSERT INTO moduleValues VALUES (22, 1, 102, '2026-03-04 09:00'), (22, 1, 103, '2026-03-04 10:30'),"
                + " (22, 2, 102, '2026-03-05 14:15'), (22, 3, 102, 'soon')");
        AppConfig config = AppConfig.getInstance(context);
        assertEquals("9:00 AM - 10:30 AM", FormatUtils.formatTimeRange(22, 1, config));
        // With no end value, only the start time is shown.
        assertEquals("2:15 PM", FormatUtils.formatTimeRange(22, 2, config));
        // An unparseable start yields an empty range, and hasSchedule is false for the same item.
        assertEquals("", FormatUtils.formatTimeRange(22, 3, config));
        assertTrue(FormatUtils.hasSchedule(config, 22, 1) && !FormatUtils.hasSchedule(config, 22, 3));
        // With true, the weekday, day, month and year come before the time.
        assertEquals("Thu 5 Mar 2026, 2:15 PM", FormatUtils.formatDate("2026-03-05 14:15", true));
        assertEquals("http://www.acme.example", FormatUtils.normalizeUrl(" www.acme.example"));
        assertEquals("mailto:a@b.example", FormatUtils.normalizeUrl("mailto:a@b.example"));
        assertEquals("#1e88e5", FormatUtils.normalizeColor("1e88e5"));
        // 11, 12 and 13 take th, while 101 goes back to st, so the suffix depends on the last two
        // digits and not only the last one.
        assertEquals("st nd rd th th th th st", String.join(" ", AppUtils.ordinal(1), AppUtils.ordinal(2), AppUtils.ordinal(3),
                AppUtils.ordinal(4), AppUtils.ordinal(11), AppUtils.ordinal(12), AppUtils.ordinal(13), AppUtils.ordinal(101)));
    }

    @Test
    public void aScreenPushedOverAShallowerDepthClosesTheDeeperOnes() {
        NavigationActivity activity = AppTestSupport.launch();
        activity.pushFragment(new JsonPageFragment(), 1, true);
        activity.pushFragment(new JsonPageFragment(), 2, true);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.pushFragment(new JsonPageFragment(), 1, true);
        // Pushing again at depth 1 leaves the count at 2, and pushing at depth 0 drops it to 1, so
        // entries deeper than the new screen are removed before it is added.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.pushFragment(new JsonPageFragment(), 0, true);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
