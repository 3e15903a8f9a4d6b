/*
 * Feeds one section of the pager fragment's sections to an ExpandableListView. The groups are that
 * section's children, and each group's items are that group's children. Every call reads the
 * fragment's lists again, so counts and rows follow changes there. Groups and items share one
 * layout and binder, which sets values 1 and 2 as title and subtitle and adds a tick when the
 * cached status for the item's module id is "1". Groups are then set bold and items normal.
 */
package app.screens;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.AppConfig;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;

/**
 * A tabbed list's page: its section's groups, each with its items; items the status cache marks
 * get a tick.
 */
class ChildListAdapter extends ExpandableGroupAdapter {
    final ExpandableListPagerAdapter pager;
    final Context context;
    final int position;

    ChildListAdapter(ExpandableListPagerAdapter pager, Context context, ExpandableListView listView, int position) {
        super(listView);
        this.pager = pager;
        this.context = context;
        this.position = position;
    }

    private ArrayList<LinkItem> groups() {
        return pager.fragment.sections.get(position).children;
    }

    private ArrayList<LinkItem> items(int group) {
        return groups().get(group).children;
    }

    @Override
    boolean isNavigable() {
        // Navigable only when no group has items. For example, groups with 0, 0 and 2 items give
        // false.
        for (LinkItem group : groups()) {
            if (!group.children.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getGroupCount() {
        return groups().size();
    }

    @Override
    public int getChildrenCount(int group) {
        return items(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return groups().get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return items(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are module ids and hasStableIds reports them as stable, so two rows with the same
        // module id share an id.
        return groups().get(group).getModuleId();
    }

    @Override
    public long getChildId(int group, int child) {
        return items(group).get(child).getModuleId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private View row(LinkItem item, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field the layout shows is set again
        // below.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_3lr, parent, false);
        AppConfig config = AppConfig.getInstance(context);
        ((TextView) row.findViewById(R.id.list_title)).setText(config.getItemValue(item, 1));
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(config.getItemValue(item, 2));
        // The cache maps module-id strings to values; only "1" counts, so a missing cache, a
        // missing key or any other value shows the blank thumbnail.
        boolean marked = pager.fragment.cachedData != null
                && "1".equals(pager.fragment.cachedData.get(Integer.toString(item.getModuleId())));
        ((ImageView) row.findViewById(R.id.list_image)).setImageResource(marked ? R.drawable.tick : R.drawable.blank_thumbnail);
        return row;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        View row = row(groups().get(group), convertView, parent);
        ((TextView) row.findViewById(R.id.list_title)).setTypeface(null, Typeface.BOLD);
        return row;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        View row = row(items(group).get(child), convertView, parent);
        ((TextView) row.findViewById(R.id.list_title)).setTypeface(null, Typeface.NORMAL);
        return row;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
