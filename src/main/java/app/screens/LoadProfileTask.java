/*
 * Posts to the given URL and fills a ProfileFragment with the "profile" object of the reply, or
 * shows an empty-state message when there is none.
 */
package app.screens;

import org.json.JSONObject;

import app.core.AppConfig;
import app.net.JsonPostTask;
import app.support.Constants;
import co.za.StJohnsCollege.sjc.R;

/**
 * Fetches a profile from the server and shows it; an unknown profile shows the server's message.
 */
class LoadProfileTask extends JsonPostTask {
    final ProfileFragment fragment;

    LoadProfileTask(ProfileFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        // With no context the fragment is no longer attached, so the reply is dropped.
        if (fragment.getContext() == null) {
            return;
        }
        fragment.removeProgressBar();
        JSONObject profile = response == null ? null : response.optJSONObject("profile");
        if (profile == null) {
            // No reply at all shows the translated load-failure text; a reply without a profile
            // shows its own "message" field.
            String message = response == null ? AppConfig.getInstance(fragment.getContext()).getTranslation(Constants.LOAD_FAILED_MESSAGE)
                    : response.optString("message");
            fragment.showEmptyMessage(null, message, R.drawable.no_data);
            return;
        }
        fragment.profileData = profile;
        // The server's publicId replaces the stored id only when the field is present.
        fragment.profileId = profile.optString("publicId", fragment.profileId);
        // Old rows are cleared before buildContent runs again.
        fragment.rowContainer.removeAllViews();
        fragment.buildContent();
    }
}
