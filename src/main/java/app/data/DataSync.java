/*
 * Keeps one item's visit state as JSON in the user store, under the visit-status type and keyFor's
 * key. The constructor reads the entry back and leaves the defaults when there is none. save
 * writes all three fields over the entry, so a change is lost unless save is called. start runs a
 * background InitTask and clears needsRefresh when it finishes.
 */
package app.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.InitTask;

/**
 * What the device knows of the user's state for one item: visited, synced with the server, and
 * the newest comment seen.
 */
public class DataSync {
    static final int TYPE = StorageQuery.TYPE_VISIT_STATUS;

    private final String key;
    public boolean visited;
    public boolean synced;
    public boolean needsRefresh;
    public String lastCommentTime;

    public DataSync(Context context, Category item) {
        key = StorageQuery.keyFor(item, TYPE);
        StoredItem stored = new StorageQuery(context).find(key, TYPE);
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored.value);
                visited = json.optBoolean("visited");
                synced = json.optBoolean("synced");
                lastCommentTime = json.optString("lastCommentTime", null);
            } catch (JSONException e) {
                // Unparsable JSON counts as neither visited nor synced, and lastCommentTime stays
                // null.
                visited = synced = false;
            }
        }
    }

    public void save(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("visited", visited);
            json.put("synced", synced);
            // A null lastCommentTime removes the key from the JSON, and the constructor then reads
            // it back as null.
            json.put("lastCommentTime", lastCommentTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new StorageQuery(context).save(key, TYPE, "", json.toString());
    }

    /** Syncs the content with the server again, in the background. */
    public void start(Context context) {
        new InitTask(context) {
            @Override
            public void onInitFinished(int result, String resultLink) {
                needsRefresh = false;
            }
        }.execute();
    }
}
