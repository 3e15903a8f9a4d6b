package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;

import app.core.ApiUrls;

/**
 * Icons drawn in a colour, and images loaded into views.
 */
public class BitmapUtils {

    /** The drawable drawn in one colour over its own shape. */
    public static Bitmap tintIcon(Context context, int drawableId, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableId, null).mutate();
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The shipped row icon "bi_N.png", or null when the app has none. */
    public static Bitmap loadAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The row icon number iconNumber, drawn in one colour. */
    public static Bitmap loadIcon(Context context, int iconNumber, int color) {
        Bitmap icon = loadAsset(context, "bi_" + iconNumber + ".png");
        if (icon == null) {
            return null;
        }
        Bitmap tinted = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(icon, 0, 0, paint);
        return tinted;
    }

    /** Loads the store's image into the view; fit sizes it to the view. */
    public static void loadImage(Context context, ImageView imageView, String image, boolean fit) {
        if (fit) {
            Picasso.get().load(ApiUrls.mediaUrl + image).fit().centerCrop().into(imageView);
        } else {
            Picasso.get().load(ApiUrls.mediaUrl + image).into(imageView);
        }
    }
}
