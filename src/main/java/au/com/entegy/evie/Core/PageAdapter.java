package au.com.entegy.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;

import app.core.AppConfig;
import data.LinkItem;

/**
 * A page per entry, each a list of that entry's items with the status cache's marks; the page
 * title is the entry's title. A page's list carries its position as its tag; its first row is the
 * room that the views over the pages take, down to the cover's bottom.
 */
public abstract class PageAdapter extends PagerAdapter {
    protected final Context context;
    protected final ItemGroup module;
    protected final List<LinkItem> pages;
    protected HashMap cache;
    private View cover;

    public PageAdapter(Context context, ItemGroup module, List<LinkItem> pages) {
        this.context = context;
        this.module = module;
        this.pages = pages;
    }

    public void setCache(HashMap cache) {
        this.cache = cache;
        notifyDataSetChanged();
    }

    /** The view that the pages' lists start under; the pages are made again when its bottom moves. */
    public void setCover(View cover) {
        this.cover = cover;
        cover.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom != oldBottom) {
                view.post(this::notifyDataSetChanged);
            }
        });
    }

    /** The items listed on a page. */
    protected abstract List<LinkItem> rowsOf(LinkItem page);

    /** A row of a page was tapped. */
    protected abstract void onRowClick(LinkItem row);

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return AppConfig.getInstance(context).getItemValue(pages.get(position), 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<LinkItem> rows = rowsOf(pages.get(position));
        ListView list = new ListView(context);
        list.setTag(position);
        View room = new View(context);
        room.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cover.getBottom()));
        list.addHeaderView(room, null, false);
        EntryAdapter adapter = new EntryAdapter(context, module, rows);
        adapter.setCache(cache);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, row, id) -> onRowClick(rows.get(row - list.getHeaderViewsCount())));
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
