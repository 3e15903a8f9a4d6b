/*
 * Opens the gallery's content picker and turns its result into callbacks on one target screen: the
 * uri first, then the bitmap after square cropping and size limiting, or a cancel. deliver acts
 * only while the open flag is set, so start must come first; close, a cancelled pick or an
 * unreadable image clears the flag. isFor lets the host send a result to the picker of the screen
 * it belongs to.
 */
package media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import base.BaseWebFragment;

/**
 * Picks a photo from the device's gallery for a screen; the photo comes back cropped to a
 * square when cropping is on, and no larger than the maximum size when one is set.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 41;

    private final Activity activity;
    private final BaseWebFragment target;
    private boolean crop;
    private int maxWidth;
    private int maxHeight;
    private boolean open;

    public ImagePicker(Activity activity, BaseWebFragment target) {
        this.activity = activity;
        this.target = target;
    }

    public void setCropEnabled(boolean crop) {
        this.crop = crop;
    }

    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void start() {
        open = true;
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
    }

    public boolean isFor(BaseWebFragment screen) {
        return target == screen;
    }

    /** The pick is finished with; later results are not handed on. */
    public void close() {
        open = false;
    }

    /** The gallery's answer. */
    public void deliver(int resultCode, Intent data) {
        if (!open) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A result other than RESULT_OK, or a result without a data uri, counts as a cancel.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            open = false;
            target.onImagePickCancelled();
            return;
        }
        // The uri reaches the screen before decoding, so a screen can get it and then a cancel
        // when the stream fails to open or does not decode.
        target.onImageUriPicked(uri);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            target.onImagePicked(shape(bitmap));
        } catch (IOException e) {
            open = false;
            target.onImagePickCancelled();
        }
    }

    /**
     * With crop on, a 400x300 photo keeps its centred 300x300 square at offset (50, 0); a 100x100
     * limit then scales it by 1/3 to 100x100. Without crop, 400x300 under a 200x200 limit scales
     * by min(0.5, 0.667) = 0.5 to 200x150, keeping its aspect. A limit of zero on either side
     * means no limit.
     */
    private Bitmap shape(Bitmap bitmap) {
        if (crop) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        }
        if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }
}
