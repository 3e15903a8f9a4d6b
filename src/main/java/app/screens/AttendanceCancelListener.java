/*
 * Cancel button of the attendance dialog: it only dismisses the dialog, so the stored attended
 * state, the server and the grid icon are left unchanged.
 */
package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

/**
 * Leaves the attendance as it is.
 */
class AttendanceCancelListener implements View.OnClickListener {
    final IconClickListener owner;
    final ConfirmDialog dialog;

    AttendanceCancelListener(IconClickListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
