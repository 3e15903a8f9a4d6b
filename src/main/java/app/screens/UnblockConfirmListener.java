/*
 * Confirm-button listener of the unblock dialog: unblocks the user through the profile screen,
 * then closes the dialog, since a button with its own listener stays open.
 */
package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

class UnblockConfirmListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final ProfileFragment profileFragment;

    UnblockConfirmListener(ProfileFragment fragment, ConfirmDialog dialog) {
        this.dialog = dialog;
        this.profileFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        profileFragment.unblockUser();
        dialog.dismiss();
    }
}
