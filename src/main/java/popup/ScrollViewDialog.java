/*
 * Stacks added views vertically in a LinearLayout inside a ScrollView, which is the dialog's whole
 * content, so the list scrolls once it outgrows the dialog.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A dialog of views one under another, scrolling when they are many.
 */
public class ScrollViewDialog extends Dialog {
    private final LinearLayout items;

    public ScrollViewDialog(Context context) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds a single child, so items are added to this layout and not to the
        // scroll view.
        scroll.addView(items);
        setContentView(scroll);
    }

    public void addItem(View item) {
        items.addView(item);
    }
}
