/*
 * Closes the question and records the item on the fragment as calendarItem. It then either reports
 * the permission as granted at once or asks for it with request code 31.
 */
package app.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import app.data.Category;
import app.ui.ConfirmDialog;

/**
 * The "add to calendar" answer after bookmarking: closes the question and writes the event,
 * asking for the calendar permission first.
 */
class AddToCalendarListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final ConfirmDialog dialog;
    private final Category item;

    AddToCalendarListener(BaseModuleFragment fragment, ConfirmDialog dialog, Category item) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // This is set before any request, because the permission answer may arrive after this
        // listener has returned.
        fragment.calendarItem = item;
        if (fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            fragment.onCalendarPermissionResult(PackageManager.PERMISSION_GRANTED);
        } else {
            // Uses request code 31, the same code ItemActionClickListener uses for this
            // permission.
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 31);
        }
    }
}
