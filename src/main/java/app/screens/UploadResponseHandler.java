/*
 * Receives the result of ImageFragment's profile image upload. A failed request shows the
 * translated upload error toast when the fragment still has an activity, removes the progress bar
 * and reports the throwable to Bugsnag. A request that succeeds still shows that toast if the JSON
 * "response" field is missing or not 200. onFinish also removes the progress bar once the request
 * is done.
 */
package app.screens;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppConfig;
import app.support.Constants;

class UploadResponseHandler extends JsonHttpResponseHandler {
        final ImageFragment owner;

        /**
         * The three failure overloads cover string, array and object error bodies and do the same
         * work, so keep them in step. As in onSuccess, the toast needs the screen still attached.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
            if (owner.getActivity() != null) {
                Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.requireContext()).getTranslation(Constants.UPLOAD_ERROR), Toast.LENGTH_LONG).show();
            }
            // Runs even when the fragment is detached, unlike the toast above.
            owner.removeProgressBar();
            com.bugsnag.android.Bugsnag.notify(throwable);
            // Calling super keeps the library's default failure handling after this method's own
            // work.
            super.onFailure(statusCode, headers, responseBody, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            if (owner.getActivity() != null) {
                Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.requireContext()).getTranslation(Constants.UPLOAD_ERROR), Toast.LENGTH_LONG).show();
            }
            owner.removeProgressBar();
            com.bugsnag.android.Bugsnag.notify(throwable);
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (owner.getActivity() != null) {
                Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.requireContext()).getTranslation(Constants.UPLOAD_ERROR), Toast.LENGTH_LONG).show();
            }
            owner.removeProgressBar();
            com.bugsnag.android.Bugsnag.notify(throwable);
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }

        /**
         * Keeps a strong reference to the fragment for as long as the request holds this handler.
         */
        UploadResponseHandler(ImageFragment imageFragment) {
            super();
            this.owner = imageFragment;
        }

        @Override
        public void onFinish() {
            // The library calls this after success or failure, so the progress bar is removed even
            // when onSuccess returns early.
            owner.removeProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // Everything is skipped when getActivity() is null, since the toasts below need it.
            if(owner.getActivity() == null) {
                return;
            }

            try {
                // A body of {"response":200} shows nothing, while {"response":500}, or a body
                // without that key, shows the upload error.
                int responseCode = response.getInt("response");
                if(responseCode != 200) {
                    // A successful upload shows no confirmation, since the header already shows
                    // the picked image.
                    Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.requireContext()).getTranslation(Constants.UPLOAD_ERROR), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException jx) {
                Constants.log(jx.getMessage());
                Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.requireContext()).getTranslation(Constants.UPLOAD_ERROR), Toast.LENGTH_LONG).show();
            }

        }

    }
