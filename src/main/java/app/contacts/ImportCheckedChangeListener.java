/*
 * Maps a checkbox to an entry of the fragment's importableContacts through the Integer index
 * stored as the box's tag. The box's new checked state is copied into that entry's selected flag.
 */
package app.contacts;

import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Ticks or unticks the importable contact whose index the box carries.
 */
class ImportCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EmergencyContactsFragment fragment;
    final CheckBox box;

    ImportCheckedChangeListener(EmergencyContactsFragment fragment, CheckBox box) {
        this.fragment = fragment;
        this.box = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The tag must be an Integer within the list's range. Any other tag, or an index out of
        // range, throws.
        fragment.importableContacts.get((Integer) box.getTag()).selected = checked;
    }
}
