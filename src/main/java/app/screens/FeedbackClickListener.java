package app.screens;

import android.view.View;

import org.json.JSONException;

import app.pages.JsonPageFragment;
import pages.PageFragment;

import app.core.AppConfig;

class FeedbackClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    FeedbackClickListener(ProfileFragment profileFragment) {
        fragment = profileFragment;
    }

    @Override
    public void onClick(View view) {
        // Flag 4017 picks PageFragment over JsonPageFragment; either gets the profile publicId and
        // is pushed one level deeper. Without a publicId nothing is pushed.
        try {
            if (AppConfig.from(fragment.hostActivity()).isEnabled(4017)) {
                PageFragment pageFragment = new PageFragment();
                pageFragment.setPublicId(fragment.profileData.getString("publicId"));
                fragment.navigator().push(pageFragment, fragment.position + 1, true);
            } else {
                JsonPageFragment fragment = new JsonPageFragment();
                fragment.setPublicId(this.fragment.profileData.getString("publicId"));
                this.fragment.navigator().push(fragment, this.fragment.position + 1, true);
            }
        } catch (JSONException jsonException) {
        }
    }
}
