/*
 * Click listener that hands every tap to its owning ProfileFragment, which then shows the block
 * dialog.
 */
package app.screens;

import android.view.View;

class BlockClickListener implements View.OnClickListener {

    final ProfileFragment owner;
    BlockClickListener(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override
    public void onClick(View v) {
        owner.showBlockDialog();
    }
}
