package app.module;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.AppUtils;

/**
 * Asks the server for a module's status and hands the reply to the screen.
 */
class StatusCheckTask extends AsyncTask<JSONObject, Void, JSONObject> {
    private final BaseModuleFragment fragment;
    private final String url;

    StatusCheckTask(BaseModuleFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... requests) {
        return AppUtils.postJson(requests[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null && fragment.getContext() != null) {
            fragment.applyCheckResponse(response);
        }
    }
}
