package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.views.ImageSelectionCallback;

/**
 * One request for an image from the gallery, answered to the screen that asked.
 */
public class ImagePickerSession {
    public static final int REQUEST_CODE = 42;

    private final Activity activity;
    private final ImageSelectionCallback callback;
    private Intent request;

    public ImagePickerSession(Activity activity, ImageSelectionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void prepare() {
        request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public void launch() {
        activity.startActivityForResult(request, REQUEST_CODE);
    }

    /** The gallery's answer: the picked image, or nothing. */
    public void deliver(int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode == Activity.RESULT_OK && uri != null) {
            callback.onImageSelected(uri);
        } else {
            callback.clearPendingImage();
        }
    }
}
