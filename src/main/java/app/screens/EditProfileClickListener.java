package app.screens;

import android.view.View;

import au.com.entegy.evie.Core.ContentLoader;

/**
 * On the user's own profile: opens the profile page, where the details and photo are edited.
 */
class EditProfileClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    EditProfileClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ImageFragment page = new ImageFragment();
        page.setModule(ContentLoader.getCurrentGroup(), 0, fragment);
        page.setPosition(fragment.position + 1);
        fragment.getHostActivity().pushFragment(page, fragment.position + 1, true);
    }
}
