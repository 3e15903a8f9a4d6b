/*
 * Click handler for a saved contact's editor. It removes the contact through the fragment, then
 * fades the editor out over 300 ms with a FadeOutListener.
 */
package app.contacts;

import android.view.View;

import au.com.entegy.evie.Core.RowBuilder;

import views.EditableRowView;

class RemoveContactClickListener implements View.OnClickListener {
    final EditableRowView contactRow;
    final EmergencyContactsFragment fragment;
    final RowBuilder builder;

    RemoveContactClickListener(EmergencyContactsFragment fragment, EditableRowView savedContactRow, RowBuilder builder) {
        this.contactRow = savedContactRow;
        this.builder = builder;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Storage is changed before the fade starts, so the contact is gone even if the animation
        // is cut short.
        fragment.removeRow(contactRow);
        contactRow.animate().alpha(0).setDuration(300).
                setListener(new FadeOutListener(this)).start();
    }
}
