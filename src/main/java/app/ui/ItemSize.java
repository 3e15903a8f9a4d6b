package app.ui;

/**
 * A width and height in pixels.
 */
public class ItemSize {
    public final int width;
    public final int height;

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
