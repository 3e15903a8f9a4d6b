package app.ui;

public class ImageCaptureCallback {
}
