/*
 * Confirm button of the profile's block dialog: it holds the profile fragment to block and the
 * dialog to close, acting on them in the order that onClick gives.
 */
package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

class BlockConfirmListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final ProfileFragment profileFragment;

    BlockConfirmListener(ProfileFragment fragment, ConfirmDialog dialog) {
        this.dialog = dialog;
        this.profileFragment = fragment;
    }

    /**
     * Confirm action: blocks the user first, then dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        profileFragment.blockUser();
        dialog.dismiss();
    }
}
