package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

class DialogCloseClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final ProfileFragment aboutFragment;

    DialogCloseClickListener(ProfileFragment fragment, ConfirmDialog dialog) {
        this.dialog = dialog;
        this.aboutFragment = fragment;
    }

    /**
     * Confirm action: blocks the user first, then dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        aboutFragment.blockUser();
        dialog.dismiss();
    }
}
