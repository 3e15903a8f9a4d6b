package app.screens;

import android.view.View;

/**
 * A tap shows the profile's block dialog.
 */
class HelpClickListener implements View.OnClickListener {

    final ProfileFragment owner;
    HelpClickListener(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override
    public void onClick(View v) {
        owner.showBlockDialog();
    }
}
