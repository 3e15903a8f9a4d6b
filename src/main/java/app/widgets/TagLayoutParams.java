package app.widgets;

import android.view.ViewGroup;

/**
 * Margins of a tag in a TagContainer.
 */
public class TagLayoutParams extends ViewGroup.MarginLayoutParams {
    public TagLayoutParams(int width, int height) {
        super(width, height);
    }
}
