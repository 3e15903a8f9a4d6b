/*
 * Walks the fragment's importableContacts list, whose selected flags the import checkboxes set.
 * Each ticked entry goes to addContactRow.
 */
package app.contacts;

import android.view.View;

import java.util.UUID;

import popup.ScrollViewDialog;

/**
 * Adds the ticked device contacts as key contacts and closes the list.
 */
class ConfirmImportClickListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;
    final ScrollViewDialog dialog;

    ConfirmImportClickListener(EmergencyContactsFragment fragment, ScrollViewDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        for (ImportableContact contact : fragment.importableContacts) {
            if (contact.selected) {
                // Each added contact gets its own random UUID.
                fragment.addContactRow(contact.name, contact.phone, UUID.randomUUID().toString(), true);
            }
        }
        // The dialog closes after the loop even when nothing was ticked.
        dialog.dismiss();
    }
}
