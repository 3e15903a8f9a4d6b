package app.views;

public class ImageSelectionCallback {
}
