/*
 * Holds a template, a module and a mode flag, and every tap first records that item as the
 * fragment's calendarItem. Without addToCalendar, it opens a map search for the item's value 113.
 * With addToCalendar and the calendar permission granted, it calls the fragment's result handler
 * at once; otherwise it requests the permission with code 31.
 */
package app.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import app.core.AppConfig;
import app.core.ReportLauncher;
import data.LinkItem;

/**
 * An item row's action: add the item to the calendar (asking for the permission first), or show
 * where it is (value 113) on a map.
 */
class ItemActionClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final int templateId;
    private final int moduleId;
    private final boolean addToCalendar;

    ItemActionClickListener(BaseModuleFragment fragment, int templateId, int moduleId, boolean addToCalendar) {
        this.fragment = fragment;
        this.templateId = templateId;
        this.moduleId = moduleId;
        this.addToCalendar = addToCalendar;
    }

    @Override
    public void onClick(View view) {
        // LinkItem takes the module id first, then the template id.
        fragment.calendarItem = new LinkItem(moduleId, templateId);
        if (!addToCalendar) {
            ReportLauncher.openMap(fragment.getActivity(), AppConfig.getInstance(fragment.getActivity()).getValue(templateId, moduleId, 113));
        } else if (fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            fragment.onCalendarPermissionResult(PackageManager.PERMISSION_GRANTED);
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 31);
        }
    }
}
