/*
 * Shows a confirmation dialog on click and wires its Remove button to a DismissRemoveClickListener
 * built from this listener and the dialog.
 */
package app.contacts;

import android.view.View;

import app.ui.ConfirmDialog;
import views.EditableRowView;

/**
 * Asks before a contact row is removed; DismissRemoveClickListener removes it.
 */
class ConfirmRemoveListener implements View.OnClickListener {
    /**
     * The parent and row fields are not read here. They stay reachable through this listener,
     * which is handed to DismissRemoveClickListener.
     */
    final RemoveContactClickListener parent;
    final EditableRowView row;

    ConfirmRemoveListener(RemoveContactClickListener parent, EditableRowView row) {
        this.parent = parent;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(view.getContext());
        dialog.setTitle("Remove contact");
        dialog.setMessage("Remove this contact?");
        dialog.setPositiveButton("Remove", new DismissRemoveClickListener(this, dialog));
        dialog.show();
    }
}
