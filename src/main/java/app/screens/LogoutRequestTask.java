package app.screens;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.AppUtils;
import app.support.Constants;

/**
 * Tells the server that the user logged out.
 */
class LogoutRequestTask extends AsyncTask<JSONObject, Void, JSONObject> {
    final MenuScreen owner;
    final String url;

    LogoutRequestTask(MenuScreen owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... payload) {
        return AppUtils.postJson(payload[0], url);
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response == null || response.optInt("response") != 200) {
            Constants.logError("Logout was not confirmed by the server");
        }
    }
}
