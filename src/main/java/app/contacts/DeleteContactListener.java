/*
 * Hides both views of a contact, its name row and its phone row, then asks the fragment to drop
 * the editor's entry through removeRow.
 */
package app.contacts;

import android.view.View;

import views.EditableRowView;

/**
 * Deletes a contact: its rows go, and so does the stored contact.
 */
class DeleteContactListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;
    final View contactRow;
    final View phoneRow;
    final EditableRowView editor;

    DeleteContactListener(EmergencyContactsFragment fragment, View contactRow, View phoneRow, EditableRowView editor) {
        this.fragment = fragment;
        this.contactRow = contactRow;
        this.phoneRow = phoneRow;
        this.editor = editor;
    }

    @Override
    public void onClick(View view) {
        // GONE hides the rows and frees their space but leaves them attached to their parent
        // layout.
        contactRow.setVisibility(View.GONE);
        phoneRow.setVisibility(View.GONE);
        fragment.removeRow(editor);
    }
}
