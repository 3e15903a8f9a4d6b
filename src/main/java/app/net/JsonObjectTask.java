package app.net;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.AppUtils;

/**
 * Fetches a JSON object in the background; the result, null on failure, goes to onResult.
 */
public abstract class JsonObjectTask extends AsyncTask<Void, Void, JSONObject> {
    private final String url;

    public JsonObjectTask(String url) {
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return AppUtils.fetchJson(url);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        onResult(result);
    }

    public abstract void onResult(JSONObject result);
}
