/*
 * Handles taps on group headers of an expandable list on one page of ExpandableListPagerAdapter. A
 * tap goes nowhere when the list's adapter is an ExpandableGroupAdapter that reports itself as not
 * navigable. Otherwise the group's item is looked up in the fragment's sections and opened only if
 * its template id is 22.
 */
package app.screens;

import android.view.View;
import android.widget.ExpandableListView;

import data.LinkItem;

        class GroupClickListener implements ExpandableListView.OnGroupClickListener {

            final int groupIndex;
            final ExpandableListPagerAdapter owner;
            GroupClickListener(ExpandableListPagerAdapter expandableListPagerAdapter, int groupIndex) {
                this.groupIndex = groupIndex;
                this.owner = expandableListPagerAdapter;
            }

            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition , long id) {
                // Lists backed by any other adapter skip this check and always go on to the
                // lookup.
                if(listView.getExpandableListAdapter() instanceof ExpandableGroupAdapter) {
                    ExpandableGroupAdapter dataAdapter = (ExpandableGroupAdapter) listView.getExpandableListAdapter();
                    if(!dataAdapter.isNavigable()) {
                        return false;
                    }
                }
                LinkItem navItem = owner.fragment.sections.get(groupIndex);
                LinkItem childItem = navItem.children.get(groupPosition);
                // Returning true consumes the tap; for any other template, false lets the list
                // expand or collapse the group as usual.
                if(childItem.getTemplateId() == 22) {
                    owner.fragment.selectedItem = childItem;
                    owner.fragment.openModule(childItem.getTemplateId(), childItem.getModuleId(), null);
                    return true;
                }
                return false;
            }
        }
