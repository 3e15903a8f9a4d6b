package au.com.entegy.evie.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import app.core.AppConfig;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;

/**
 * Rows for a module's items: title and subtitle, with a tick for those the status cache marks.
 */
public class EntryAdapter extends BaseAdapter {
    private final Context context;
    private final ItemGroup schedule;
    private final List items;
    private HashMap cache;

    public EntryAdapter(Context context, ItemGroup schedule, List items) {
        this.context = context;
        this.schedule = schedule;
        this.items = items;
    }

    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    public void update(HashMap cache) {
        setCache(cache);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return schedule.limit > 0 ? Math.min(schedule.limit, items.size()) : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return ((LinkItem) items.get(position)).getModuleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_3lr, parent, false);
        LinkItem item = (LinkItem) items.get(position);
        AppConfig config = AppConfig.getInstance(context);
        ((TextView) row.findViewById(R.id.list_title)).setText(config.getItemValue(item, 1));
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(config.getItemValue(item, 2));
        boolean marked = cache != null && "1".equals(cache.get(Integer.toString(item.getModuleId())));
        ImageView tick = row.findViewById(R.id.list_image);
        tick.setImageResource(marked ? R.drawable.tick : R.drawable.blank_thumbnail);
        return row;
    }
}
