/*
 * Pager adapter for TabbedListFragment that gives each page its own ExpandableListView backed by a
 * ChildListAdapter. Which groups are expanded is stored in the fragment's expandedState map, so a
 * page destroyed and rebuilt by the pager reopens as the user left it. The first build of a page
 * follows the fragment's expandMode. Adapters of live pages are kept in a list so refresh can
 * notify them all.
 */
package app.screens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import data.LinkItem;
import app.models.ListSection;
import app.support.Constants;

import java.util.ArrayList;
import java.util.Locale;

public class ExpandableListPagerAdapter extends PagerAdapter {

    final TabbedListFragment fragment;
    private Context context;
    /**
     * Never less than 1: the constructor turns a count of 0 into 1.
     */
    private int pageCount = 1;
    /**
     * Holds the adapters of currently instantiated pages; instantiateItem adds and destroyItem
     * removes, which keeps refresh limited to live pages.
     */
    private ArrayList adapters = new ArrayList();

    public ExpandableListPagerAdapter(TabbedListFragment fragment, Context context, int pageCount) {
        this.fragment = fragment;
        this.context = context;
        this.pageCount = pageCount;
        if (pageCount == 0) {
            this.pageCount = 1;
        }
    }

    /**
     * Expands the group at the first child that is a LinkItem whose "templateId,moduleId" key is
     * in relevantKeys. For example, template 3 and module 17 give "3,17". Children of other types
     * are skipped, and the return value tells the caller whether the group was expanded.
     */
    private boolean expandIfRelevant(ExpandableListView expandList, ExpandableGroupAdapter adapter, int groupPosition) {
        for (int i = 0; i < adapter.getChildrenCount(groupPosition); i++) {
            Object item = adapter.getChild(groupPosition, i);
            if (item instanceof LinkItem) {
                LinkItem linkItem = (LinkItem) item;
                String linkIdentifier = String.format(Locale.ENGLISH, "%d,%d", linkItem.getTemplateId(), linkItem.getModuleId());
                if (fragment.relevantKeys.contains(linkIdentifier)) {
                    expandList.expandGroup(groupPosition);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed first. The adapter is then dropped from the list so refresh stops
        // notifying a discarded page; a failed cast is only logged.
        container.removeView((View) object);
        try {
            ExpandableListView listView = (ExpandableListView) object;
            ExpandableGroupAdapter adapter = (ExpandableGroupAdapter) listView.getExpandableListAdapter();
            adapters.remove(adapter);
        } catch (Exception ex) {
            Constants.logError(ex.getMessage());
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the fragment's sections at the same index, so sections must have an
        // entry for every page position.
        return fragment.titleFormatter.getItemValue(fragment.sections.get(position), 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ExpandableListView expandList = new ExpandableListView(fragment.getContext());
        // The tag "expandList" plus the position lets the page's list be found by tag later.
        expandList.setTag("expandList" + position);
        expandList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        expandList.setGroupIndicator(null);
        expandList.setOnGroupClickListener(new GroupClickListener(this, position));
        expandList.setOnChildClickListener(new ChildClickListener(this, position));
        ExpandableGroupAdapter adapter = new ChildListAdapter(this, fragment.getActivity(), expandList, position);
        // The adapter is attached through its own listView field.
        adapter.listView.setAdapter(adapter);
        // "%d" marks a page whose groups were already set up, "%d,%d" holds each group's expanded state
        if (fragment.expandedState.containsKey(String.format(Locale.ENGLISH, "%d", position))) {
            // On a revisit only groups stored as true are expanded; groups without a key stay
            // collapsed.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                String groupIdentifier = String.format(Locale.ENGLISH, "%d,%d", position, i);
                if (fragment.expandedState.containsKey(groupIdentifier)) {
                    if (fragment.expandedState.get(groupIdentifier)) {
                        expandList.expandGroup(i);
                    }
                }
            }
        } else {
            // The page marker is stored before expanding, so any later build of this page takes
            // the restore path above.
            fragment.expandedState.put(String.format(Locale.ENGLISH, "%d", position), true);
            // OPEN expands every group and records true for it. RELEVANT records, group by group,
            // whether expandIfRelevant opened it; for example, page 2 group 0 becomes key "2,0".
            // Any other mode records no group keys and leaves all groups collapsed.
            if (fragment.expandMode == ExpandMode.OPEN) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    fragment.expandedState.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    expandList.expandGroup(i);
                }
            } else if (fragment.expandMode == ExpandMode.RELEVANT) {
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    if (expandIfRelevant(expandList, adapter, i)) {
                        fragment.expandedState.put(String.format(Locale.ENGLISH, "%d,%d", position, i), true);
                    } else {
                        fragment.expandedState.put(String.format(Locale.ENGLISH, "%d,%d", position, i), false);
                    }
                }
            }
        }
        // The list joins the container before it is returned, which the pager requires of
        // instantiateItem.
        container.addView(expandList);
        adapters.add(adapter);
        return expandList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the list view itself, so identity comparison is enough.
        return (view == object);
    }

    public void refresh() {
        for (int i = 0; i < adapters.size(); i++) {
            ExpandableGroupAdapter adapter = (ExpandableGroupAdapter) adapters.get(i);
            adapter.notifyDataSetChanged();
        }
    }

}
