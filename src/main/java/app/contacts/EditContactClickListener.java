/*
 * Switches a contact from display to edit mode. The editor is filled from the text views as shown,
 * then made visible while the phone row and the clicked control are hidden.
 */
package app.contacts;

import android.view.View;
import android.widget.TextView;

import views.EditableRowView;

/**
 * A contact's Edit control: opens its editor filled with the contact's name and number.
 */
class EditContactClickListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;
    final View phoneRow;
    final EditableRowView editor;
    final TextView nameView;
    final TextView phoneView;

    EditContactClickListener(EmergencyContactsFragment fragment, View phoneRow, EditableRowView editor, TextView nameView,
                             TextView phoneView) {
        this.fragment = fragment;
        this.phoneRow = phoneRow;
        this.editor = editor;
        this.nameView = nameView;
        this.phoneView = phoneView;
    }

    @Override
    public void onClick(View view) {
        // The values are read from the displayed TextViews, so the editor opens with what the row
        // currently shows. SaveContactListener switches back the other way.
        editor.setValues(nameView.getText().toString(), phoneView.getText().toString());
        editor.setVisibility(View.VISIBLE);
        phoneRow.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }
}
