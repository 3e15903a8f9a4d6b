package app.screens;

import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * The groups and items of one page of a tabbed list, shown in its list view.
 */
abstract class ExpandableGroupAdapter extends BaseExpandableListAdapter {
    final ExpandableListView listView;

    ExpandableGroupAdapter(ExpandableListView listView) {
        this.listView = listView;
    }

    /** True when tapping a group opens it rather than expanding it. */
    abstract boolean isNavigable();
}
