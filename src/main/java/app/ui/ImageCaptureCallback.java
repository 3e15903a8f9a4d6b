package app.ui;

import android.graphics.Bitmap;

/**
 * A screen that takes a picture the camera made.
 */
public interface ImageCaptureCallback {
    void onImageCaptured(Bitmap bitmap);
}
