package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

/**
 * Closes the sync status dialog; the grid's icons show the state it left.
 */
class DialogClickListener implements View.OnClickListener {
    final SessionDetailFragment owner;
    final ConfirmDialog dialog;

    DialogClickListener(SessionDetailFragment owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.refreshBookmarkIcons();
    }
}
