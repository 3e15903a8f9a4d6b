/*
 * Shows an icon at its own size in the centre of an oval background, which stays grey until
 * setCircleColour replaces it.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

/**
 * An icon on a coloured circle.
 */
public class CircleButtonView extends ImageView {
    public CircleButtonView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER);
        setCircleColour(0xFF9E9E9E);
    }

    public void setCircleColour(int colour) {
        // Each call replaces the whole background with a fresh oval of the given colour.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(colour);
        setBackground(circle);
    }
}
