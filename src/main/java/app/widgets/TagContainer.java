/*
 * Flow layout for tags: onMeasure and onLayout run the same wrapping rule, the first to size the
 * container and the second to place each child. Both must keep the same rule, or children would be
 * drawn where the measured size did not allow for them.
 */
package app.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays its tags out left to right, starting a new line when one does not fit.
 */
public class TagContainer extends LinearLayout {
    public TagContainer(Context context) {
        super(context);
    }

    /**
     * Margins count only for MarginLayoutParams, such as TagLayoutParams; any other params give
     * zero.
     */
    private static int left(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).leftMargin : 0;
    }

    private static int right(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).rightMargin : 0;
    }

    private static int top(View child) {
        return child.getLayoutParams() instanceof MarginLayoutParams ? ((MarginLayoutParams) child.getLayoutParams()).topMargin : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing ever wraps and all tags stay on one line.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured unconstrained, so a tag wider than the container keeps its
            // natural width.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = left(child) + child.getMeasuredWidth() + right(child);
            int childHeight = top(child) + child.getMeasuredHeight();
            // x > 0 keeps a tag that alone is too wide on its line instead of opening an empty
            // one. With 300 px free and tags 120, 120 and 100 wide, the third starts a second
            // line, since 240 + 100 > 300.
            if (x > 0 && x + childWidth > available) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += childWidth;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // An exact width is used as given; otherwise the widest line, capped at the width allowed.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : Math.min(widest, available);
        // The height is all finished lines plus the last one, fitted to the parent's height spec
        // by resolveSize.
        setMeasuredDimension(measuredWidth, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width, which can differ from the one measured against, so lines may break
        // differently than in onMeasure.
        int available = r - l;
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = left(child) + child.getMeasuredWidth() + right(child);
            if (x > 0 && x + childWidth > available) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            child.layout(x + left(child), y + top(child), x + left(child) + child.getMeasuredWidth(),
                    y + top(child) + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, top(child) + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Accepting any params means no conversion takes place; margins are then read only when
        // the params are MarginLayoutParams.
        return true;
    }
}
