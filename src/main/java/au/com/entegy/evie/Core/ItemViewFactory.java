package au.com.entegy.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;

/**
 * The row for a selectable item: its title, and with cell type 101 its subtitle too. Items
 * without a title get no row.
 */
public class ItemViewFactory {
    public static View createView(Context context, LayoutInflater inflater, LinkItem item, int cellType) {
        AppConfig config = AppConfig.getInstance(context);
        String title = config.getItemValue(item, 1);
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        View row = inflater.inflate(R.layout.list_3lr, null);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(cellType == 101 ? config.getItemValue(item, 2) : "");
        row.findViewById(R.id.list_image).setVisibility(View.GONE);
        return row;
    }
}
