/*
 * Checks SyncTask.outcome on parsed replies: a 200 reply gives 200 unless changed is false, which
 * gives 0; other codes pass through; a null reply gives -1.
 */
package app.screens;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a session sync's reply reads: new data, nothing new, or a failure. */
@RunWith(RobolectricTestRunner.class)
public class SyncOutcomeTest {
    @Test
    public void aReplyReadsAsChangedUnchangedOrFailed() throws Exception {
        assertEquals(200, SyncTask.outcome(new JSONObject("{\"response\":200,\"changed\":true}")));
        // A reply without the changed flag counts as changed.
        assertEquals(200, SyncTask.outcome(new JSONObject("{\"response\":200}")));
        assertEquals(0, SyncTask.outcome(new JSONObject("{\"response\":200,\"changed\":false}")));
        assertEquals(500, SyncTask.outcome(new JSONObject("{\"response\":500,\"changed\":false}")));
        assertEquals(-1, SyncTask.outcome(null));
    }
}
