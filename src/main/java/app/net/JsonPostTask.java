package app.net;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.AppUtils;

/**
 * POSTs a JSON request to the server in the background; the reply, null when there is none, goes
 * to onPostExecute.
 */
public abstract class JsonPostTask extends AsyncTask<JSONObject, Void, JSONObject> {
    protected final String url;
    protected JSONObject request;

    protected JsonPostTask(String url) {
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... requests) {
        request = requests[0];
        return AppUtils.postJson(request, url);
    }
}
