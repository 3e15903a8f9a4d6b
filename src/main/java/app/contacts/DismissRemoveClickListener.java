/*
 * Click handler that dismisses the dialog first, then removes owner.row through the fragment
 * reached via owner.parent.
 */
package app.contacts;

import android.view.View;

import app.ui.ConfirmDialog;

class DismissRemoveClickListener implements View.OnClickListener {
    final ConfirmRemoveListener owner;
    final ConfirmDialog dialog;

    DismissRemoveClickListener(ConfirmRemoveListener owner, ConfirmDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.parent.fragment.removeRow(owner.row);
    }
}
