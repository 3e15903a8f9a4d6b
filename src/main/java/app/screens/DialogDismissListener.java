package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

/**
 * Closes the dialog that reports the retried sync.
 */
class DialogDismissListener extends DialogClickListener {
    DialogDismissListener(SessionDetailFragment owner, ConfirmDialog dialog) {
        super(owner, dialog);
    }
}
