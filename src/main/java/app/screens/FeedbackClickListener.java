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
            if (AppConfig.getInstance(fragment.getHostActivity()).isEnabled(4017)) {
                PageFragment pageFragment = new PageFragment();
                pageFragment.setPublicId(fragment.profileData.getString("publicId"));
                fragment.getHostActivity().pushFragment(pageFragment, fragment.position + 1, true);
            } else {
                JsonPageFragment fragment = new JsonPageFragment();
                fragment.setPublicId(this.fragment.profileData.getString("publicId"));
                this.fragment.getHostActivity().pushFragment(fragment, this.fragment.position + 1, true);
            }
        } catch (JSONException jsonException) {
        }
    }
}
