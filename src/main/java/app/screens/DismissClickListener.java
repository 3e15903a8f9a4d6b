package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

class DismissClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final ProfileFragment aboutFragment;

    DismissClickListener(ProfileFragment fragment, ConfirmDialog dialog) {
        this.dialog = dialog;
        this.aboutFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        aboutFragment.unblockUser();
        dialog.dismiss();
    }
}
