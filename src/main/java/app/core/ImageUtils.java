package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prepares picked images for upload.
 */
public class ImageUtils {

    /**
     * The image at uri as JPEG bytes, scaled down to fit maxWidth x maxHeight (no limit where one
     * is 0). With sizeMode 1 it is scaled to fill that box instead.
     */
    public static byte[] scaleToBytes(Context context, Uri uri, float maxWidth, float maxHeight, int sizeMode) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            float widthScale = maxWidth / bitmap.getWidth();
            float heightScale = maxHeight / bitmap.getHeight();
            scale = sizeMode == 1 ? Math.max(widthScale, heightScale) : Math.min(Math.min(widthScale, heightScale), 1f);
        }
        if (scale != 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static byte[] scaleToBytes(Context context, Uri uri, int maxWidth, int maxHeight, int sizeMode) throws IOException {
        return scaleToBytes(context, uri, (float) maxWidth, (float) maxHeight, sizeMode);
    }
}
