package app.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;

/**
 * Fetches a JSON array in the background: from an address, or the project's articles. With
 * caching on, the last good reply stands in when a fetch fails. The result, null when there is
 * none, goes to onResult.
 */
public class JsonArrayTask extends AsyncTask<Void, Void, JSONArray> {
    private final Context context;
    private final String url;
    private final boolean cache;

    public JsonArrayTask(Context context) {
        this.context = context;
        this.url = ApiUrls.getArticlesUrl() + AppConfig.getSessionQuery(context);
        this.cache = false;
    }

    public JsonArrayTask(String url, boolean cache) {
        this.context = null;
        this.url = url;
        this.cache = cache;
    }

    private static final java.util.HashMap<String, String> CACHE = new java.util.HashMap<>();

    @Override
    protected JSONArray doInBackground(Void... params) {
        String body = AppUtils.httpGet(url);
        if (cache) {
            synchronized (CACHE) {
                if (body != null) {
                    CACHE.put(url, body);
                } else {
                    body = CACHE.get(url);
                }
            }
        }
        try {
            return body == null ? null : new JSONArray(body);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        onResult(result);
    }

    public void onResult(JSONArray result) {
        onArticlesLoaded(result);
    }

    /** The project's articles, or null when they could not be had. */
    public void onArticlesLoaded(JSONArray articles) {
    }
}
