/*
 * Loads or copies a bitmap off the main thread, optionally crops it to a circle, and sets it on
 * the image view when done. The first constructor prepares a network fetch. The second takes its
 * own copy of the given bitmap, so the caller recycling the original cannot affect the background
 * work. onPostExecute applies the result only when one exists.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows a profile photo in an image view: fetched from an address (relative names are taken from
 * baseUrl), or a copy of a picture at hand, which its caller may recycle; round crops it to a
 * circle.
 */
public class ProfileImageTask extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final String address;
    private final Bitmap picture;
    private final boolean round;

    public ProfileImageTask(Context context, String baseUrl, String image, ImageView imageView, boolean round) {
        this.imageView = imageView;
        // Addresses that begin with "http" are used as they are; otherwise baseUrl, or an empty
        // string when it is null, is put in front, so "a.jpg" joins onto the base.
        this.address = image.startsWith("http") ? image : (baseUrl == null ? "" : baseUrl) + image;
        this.picture = null;
        this.round = round;
    }

    public ProfileImageTask(Context context, ImageView imageView, Bitmap picture, boolean round) {
        this.imageView = imageView;
        this.address = null;
        this.picture = picture.copy(picture.getConfig(), false);
        this.round = round;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = picture;
        if (bitmap == null) {
            try (InputStream in = new URL(address).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Any failure to open or read the address gives null, and the view keeps its
                // current image.
                return null;
            }
        }
        if (bitmap == null || !round) {
            return bitmap;
        }
        // The circle's diameter is the shorter side, so 300x200 gives a 200x200 result; the shader
        // is unshifted, so the circle covers the top-left square of the picture.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
