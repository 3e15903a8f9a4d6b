/*
 * Hands a feedback form the server's reply parsed as JSON. The form's progress dialog is closed
 * first, on both success and failure.
 */
package app.screens;

import com.bugsnag.android.Bugsnag;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class FeedbackResponseHandler extends AsyncHttpResponseHandler {
    final FeedbackFormFragment owner;

    FeedbackResponseHandler(FeedbackFormFragment feedbackFormFragment) {
        owner = feedbackFormFragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        owner.dismissProgressDialog();
        // A failure with no body stops here, so handleResponse is not called at all.
        if (body == null || body.length <= 0) {
            return;
        }
        try {
            owner.handleResponse(new JSONObject(new String(body, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            owner.handleResponse(null);
            Bugsnag.notify(e);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        owner.dismissProgressDialog();
        try {
            owner.handleResponse(new JSONObject(new String(body, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            owner.handleResponse(null);
        }
    }
}
