/*
 * Adapts a JSONArray to a BaseAdapter, inflating or reusing a list_3lr row and filling its title
 * and subtitle from each object while hiding the row's image.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import co.za.StJohnsCollege.sjc.R;

/**
 * Rows for a JSON array of objects: each object's "title" and "description".
 */
public class JsonListAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray rows;

    public JsonListAdapter(Context context, JSONArray rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null for an index that holds no object, so getItem may return null.
        return rows.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full, including hiding the image, so no text from an
        // earlier row shows through.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_3lr, parent, false);
        // A non-object entry leaves both text fields empty instead of failing.
        JSONObject item = rows.optJSONObject(position);
        ((TextView) row.findViewById(R.id.list_title)).setText(item == null ? "" : item.optString("title"));
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(item == null ? "" : item.optString("description"));
        row.findViewById(R.id.list_image).setVisibility(View.GONE);
        return row;
    }
}
