/*
 * Reports a logout to the server and only logs an error when the server does not confirm it.
 */
package app.screens;

import org.json.JSONObject;

import app.net.JsonPostTask;
import app.support.Constants;

/**
 * Tells the server that the user logged out.
 */
class LogoutRequestTask extends JsonPostTask {
    final MenuScreen owner;

    LogoutRequestTask(MenuScreen owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // A null reply counts as a failure, and so does a missing "response" field, which optInt
        // reads as 0.
        if (response == null || response.optInt("response") != 200) {
            Constants.logError("Logout was not confirmed by the server");
        }
    }
}
