package data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.data.Category;
import app.data.DataSync;
import app.data.StorageQuery;
import app.data.StoredItem;

/**
 * Tracking per template: whether the user's visits are tracked, each item's visit status, and the
 * cached status map the server sends for a template's items.
 */
public class FeatureFlags {
    private static final int CACHE_TYPE = StorageQuery.TYPE_STATUS_CACHE;

    public static DataSync getVisitStatus(Context context, Category item) {
        return new DataSync(context, item);
    }

    public static boolean isTrackingEnabled(Context context, int templateId) {
        return DataRepository.exists(context) && DataRepository.getTemplateSetting(context, templateId, "tracking") == 1;
    }

    public static boolean hasCache(Context context, int templateId) {
        return new StorageQuery(context).find(Integer.toString(templateId), CACHE_TYPE) != null;
    }

    /** The stored status map of a template's items, by module id; empty when none is stored. */
    public static HashMap<String, String> loadCache(Context context, int templateId) {
        HashMap<String, String> cache = new HashMap<>();
        StoredItem stored = new StorageQuery(context).find(Integer.toString(templateId), CACHE_TYPE);
        if (stored != null) {
            try {
                JSONObject json = new JSONObject(stored.value);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    cache.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                cache.clear();
            }
        }
        return cache;
    }

    public static void saveCache(Context context, int templateId, HashMap<String, String> cache) {
        new StorageQuery(context).save(Integer.toString(templateId), CACHE_TYPE, "", new JSONObject(cache).toString());
    }

    /** Records when a template's content was last brought up to date. */
    public static void update(Context context, int templateId) {
        new StorageQuery(context).save(Integer.toString(templateId), StorageQuery.TYPE_UPDATED, "", Long.toString(System.currentTimeMillis()));
    }
}
