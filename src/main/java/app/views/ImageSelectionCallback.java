package app.views;

import android.net.Uri;

import au.com.entegy.evie.Views.FeedbackImage;

/**
 * A screen that asks for images for its questions and receives the one picked.
 */
public interface ImageSelectionCallback {
    void requestImageSelection(FeedbackImage question);

    void onImageSelected(Uri selectedImage);

    /** No image came back; nothing waits for one any more. */
    void clearPendingImage();
}
