/*
 * Keeps a visit counter for each item in StorageQuery, keyed by its template and module id.
 */
package app.core;

import android.content.Context;

import app.data.StorageQuery;
import app.data.StoredItem;

/**
 * Counts the user's visits to each item.
 */
public class ModuleVisits {
    private static final int TYPE = StorageQuery.TYPE_VISIT_COUNT;

    public static void logVisit(Context context, int templateId, int moduleId) {
        StorageQuery query = new StorageQuery(context);
        String key = templateId + "," + moduleId;
        StoredItem stored = query.find(key, TYPE);
        // The first visit stores "1", and a stored "4" under key "7,12" becomes "5".
        int count = stored == null ? 0 : Integer.parseInt(stored.value);
        query.save(key, TYPE, "", Integer.toString(count + 1));
    }
}
