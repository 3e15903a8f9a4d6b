/*
 * Serves as a photo answer: a tap hands this view to the launcher, and the chosen image's URI
 * comes back through setSelectedImage. That URI is the answer until clear restores the add icon.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import app.screens.FeedbackQuestionHolder;
import app.views.ImageSelectionCallback;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;

/**
 * A photo answer: tapping it asks for an image, which then shows here.
 */
public class FeedbackImage extends ImageView implements FeedbackQuestionHolder.Answer {
    public LinkItem questionItem;
    /**
     * Null until an image is chosen; hasValue and getData both read it.
     */
    private Uri uri;

    public FeedbackImage(Context context, AttributeSet attributes) {
        super(context, attributes);
        setImageResource(R.drawable.icon_circle_add);
        setAdjustViewBounds(true);
    }

    public void setImageSelectionLauncher(final ImageSelectionCallback launcher) {
        // The launcher is given this view so that it can call setSelectedImage on it later.
        setOnClickListener(view -> launcher.requestImageSelection(this));
    }

    public void setSelectedImage(Uri uri) {
        this.uri = uri;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            clear();
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean hasValue() {
        return uri != null;
    }

    @Override
    public Object getData() {
        return uri;
    }

    @Override
    public void clear() {
        uri = null;
        setImageResource(R.drawable.icon_circle_add);
    }
}
