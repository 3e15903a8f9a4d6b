package app.screens;

import org.json.JSONObject;

import app.net.JsonPostTask;

/**
 * The session's sync with the server: the reply is applied, and its outcome shown. A failed
 * sync is tried once more, and that try's outcome shown as the retry's.
 */
class SyncTask extends JsonPostTask {
    final SessionDetailFragment owner;
    final boolean retry;

    SyncTask(SessionDetailFragment owner, String url) {
        this(owner, url, false);
    }

    SyncTask(SessionDetailFragment owner, String url, boolean retry) {
        super(url);
        this.owner = owner;
        this.retry = retry;
    }

    @Override
    protected void onPreExecute() {
        owner.onRefreshStart();
    }

    /** 200 when the sync brought changes, 0 when there was nothing new, else the failure. */
    static int outcome(JSONObject response) {
        if (response == null) {
            return -1;
        }
        int code = response.optInt("response");
        return code == 200 && !response.optBoolean("changed", true) ? 0 : code;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        owner.onRefreshEnd();
        if (owner.getContext() == null) {
            return;
        }
        if (response != null) {
            owner.applyCheckResponse(response);
        }
        int outcome = outcome(response);
        if (retry) {
            owner.showRetryDialog(outcome);
        } else if (outcome == 200 || outcome == 0) {
            owner.showStatusDialog(outcome);
        } else {
            new SyncTask(owner, url, true).executeOnExecutor(THREAD_POOL_EXECUTOR, request);
        }
    }
}
