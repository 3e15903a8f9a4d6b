/*
 * Shows a count as text on an oval background; setColors sets both the background and the text
 * colour, and show makes the badge visible.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A count on a round coloured background.
 */
public class BadgeView extends TextView {
    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    /** The badge's background and text colours. */
    public void setColors(int background, int text) {
        // Each call builds a new oval, so earlier colours are replaced rather than layered.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(background);
        setBackground(shape);
        setTextColor(text);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
