/*
 * Handles taps on second-level rows of an expandable list on one page of
 * ExpandableListPagerAdapter. It walks the owner fragment's sections three levels deep (page,
 * group, child) and opens the tapped child only when its template id is 22.
 */
package app.screens;

import android.view.View;
import android.widget.ExpandableListView;

import data.LinkItem;

    class ChildClickListener implements ExpandableListView.OnChildClickListener {

        final int groupIndex;
        final ExpandableListPagerAdapter owner;
        ChildClickListener(ExpandableListPagerAdapter expandableListPagerAdapter, int groupIndex) {
            this.groupIndex = groupIndex;
            this.owner = expandableListPagerAdapter;
        }

        @Override
        public boolean onChildClick(ExpandableListView listView, View view, int groupPosition, int childPosition, long id) {
            LinkItem navItem = owner.fragment.sections.get(groupIndex);
            LinkItem childNavItem = navItem.children.get(groupPosition);
            LinkItem upNavItem = childNavItem.children.get(childPosition);
            // Only template 22 items are opened here and recorded as the fragment's selectedItem;
            // returning false leaves any other tap to the list's default handling.
            if(upNavItem.getTemplateId() == 22) {
                owner.fragment.selectedItem = upNavItem;
                owner.fragment.openModule(upNavItem.getTemplateId(), upNavItem.getModuleId(), null);
                return true;
            }
            return false;
        }
    }
