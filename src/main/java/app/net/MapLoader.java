/*
 * Fetches the server's status map for one template in the background, copies each key and string
 * value of its items object into the given map, and saves the map with FeatureFlags. onLoaded runs
 * after every attempt, whether or not anything was merged, so subclasses read the saved cache
 * there.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import data.FeatureFlags;

/**
 * Brings a template's status cache up to date: the server's status of each item (by module id)
 * is merged into the map and kept; onLoaded runs afterwards.
 */
public class MapLoader extends AsyncTask<Void, Void, Boolean> {
    protected final Context context;
    protected final HashMap map;
    protected final int templateId;

    public MapLoader(Context context, HashMap map, int templateId) {
        this.context = context;
        // A null map becomes an empty one, so the puts below always have a target.
        this.map = map != null ? map : new HashMap();
        this.templateId = templateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        JSONObject reply = AppUtils.fetchJson(ApiUrls.getStatusMapUrl() + AppConfig.getSessionQuery(context)
                + "&templateId=" + templateId);
        if (reply == null) {
            // With no reply, nothing is merged or saved.
            return false;
        }
        try {
            JSONObject items = reply.getJSONObject("items");
            for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, items.getString(key));
            }
        } catch (JSONException e) {
            // A missing items object ends the merge; keys already copied stay in the map but are
            // not saved.
            return false;
        }
        FeatureFlags.saveCache(context, templateId, map);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean updated) {
        // The update result is ignored, so onLoaded must cope with an unchanged map.
        onLoaded();
    }

    public void onLoaded() {
    }
}
