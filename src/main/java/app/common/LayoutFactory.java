package app.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import co.za.StJohnsCollege.sjc.R;

/**
 * Lays out a module screen's rows: one scrolling column under the header and subheader, above
 * the sponsor banner, holding the row sections in order.
 */
public class LayoutFactory {
    private static final String COLUMN = "rows";

    /** The screen's row column, made on first use. */
    public static LinearLayout getColumn(Context context, RelativeLayout content) {
        View existing = content.findViewWithTag(COLUMN);
        if (existing instanceof LinearLayout) {
            return (LinearLayout) existing;
        }
        ScrollView scroll = new ScrollView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View anchor = content.findViewById(R.id.def_subheader);
        if (anchor == null) {
            anchor = content.findViewById(R.id.def_header);
        }
        if (anchor != null) {
            params.addRule(RelativeLayout.BELOW, anchor.getId());
        }
        if (content.findViewById(R.id.def_banner) != null) {
            params.addRule(RelativeLayout.ABOVE, R.id.def_banner);
        }
        scroll.setLayoutParams(params);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setTag(COLUMN);
        scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(scroll);
        return column;
    }

    /** A new section at the end of the screen's column. */
    public static LinearLayout createRowLayout(Context context, RelativeLayout content) {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        getColumn(context, content).addView(section, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return section;
    }

    /** A new section with padding left, top, right and bottom. */
    public static LinearLayout createGroupLayout(Context context, RelativeLayout content, int[] padding) {
        LinearLayout section = createRowLayout(context, content);
        section.setPadding(padding[0], padding[1], padding[2], padding[3]);
        return section;
    }
}
