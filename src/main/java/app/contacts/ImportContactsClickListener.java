/*
 * Checks the READ_CONTACTS runtime permission on click. When it is granted, the import dialog
 * opens at once; otherwise the permission is requested.
 */
package app.contacts;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * Imports contacts from the device: asks for the contacts permission first, then lists them.
 */
class ImportContactsClickListener implements View.OnClickListener {
    final EmergencyContactsFragment fragment;

    ImportContactsClickListener(EmergencyContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.requireContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            fragment.showImportDialog();
        } else {
            // This branch opens no dialog. The user's answer arrives later as a permission result
            // on the fragment, carrying requestCode.
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, fragment.requestCode);
        }
    }
}
