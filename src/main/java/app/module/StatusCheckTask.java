package app.module;

import org.json.JSONObject;

import app.net.JsonPostTask;

/**
 * Asks the server for a module's status and hands the reply to the screen.
 */
class StatusCheckTask extends JsonPostTask {
    private final BaseModuleFragment fragment;

    StatusCheckTask(BaseModuleFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null && fragment.getContext() != null) {
            fragment.applyCheckResponse(response);
        }
    }
}
