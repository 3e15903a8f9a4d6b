/*
 * Ends the edit mode that EditContactClickListener opens. With both fields filled, it copies the
 * editor's name and number into the shown text views and rebinds the phone row's action to the new
 * number. It then stores the change under the editor's UUID and switches from the editor back to
 * the phone row and edit control.
 */
package app.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.entegy.evie.Core.ActionClickListener;
import views.EditableRowView;

/**
 * Saves an edited contact: the row shows and dials the new name and number, and the store keeps
 * them.
 */
class SaveContactListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;
    final EditableRowView editor;
    final View editControl;
    final TextView nameView;
    final TextView phoneView;
    final View phoneRow;

    SaveContactListener(EmergencyContactsFragment fragment, EditableRowView editor, View editControl, TextView nameView,
                        TextView phoneView, View phoneRow) {
        this.fragment = fragment;
        this.editor = editor;
        this.editControl = editControl;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.phoneRow = phoneRow;
    }

    @Override
    public void onClick(View view) {
        // An empty name or number leaves everything as it was, with the editor still open.
        if (TextUtils.isEmpty(editor.getName()) || TextUtils.isEmpty(editor.getPhone())) {
            return;
        }
        nameView.setText(editor.getName());
        phoneView.setText(editor.getPhone());
        // A new ActionClickListener replaces the old one, so the row acts on the new number rather
        // than the one bound before the edit.
        phoneRow.setOnClickListener(new ActionClickListener(fragment, 4, editor.getPhone()));
        fragment.updateContact(editor.getUUID(), editor.getName(), editor.getPhone());
        editor.setVisibility(View.GONE);
        phoneRow.setVisibility(View.VISIBLE);
        editControl.setVisibility(View.VISIBLE);
    }
}
