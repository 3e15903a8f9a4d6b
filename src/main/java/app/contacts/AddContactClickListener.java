/*
 * Builds an EditableRowView inside an alert dialog when clicked. A complete name and number go to
 * the fragment's addContactRow under a new random UUID.
 */
package app.contacts;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.UUID;

import views.EditableRowView;

/**
 * Adds a key contact: asks for its name and number, then lists and keeps it.
 */
class AddContactClickListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;

    AddContactClickListener(EmergencyContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final EditableRowView editor = new EditableRowView(fragment.requireContext(), new ArrayList());
        editor.initialize();
        final AlertDialog dialog = new AlertDialog.Builder(fragment.requireContext()).setView(editor).create();
        editor.setOnSaveListener(button -> {
            // Saving with an empty name or number does nothing and leaves the dialog open. Only a
            // complete entry is added, and only then does the dialog close.
            if (!TextUtils.isEmpty(editor.getName()) && !TextUtils.isEmpty(editor.getPhone())) {
                fragment.addContactRow(editor.getName(), editor.getPhone(), UUID.randomUUID().toString(), true);
                dialog.dismiss();
            }
        });
        // The editor's delete button here just closes the dialog without adding anything.
        editor.setOnDeleteListener(button -> dialog.dismiss());
        dialog.show();
    }
}
