package au.com.entegy.evie.Models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ui.ImageHolder;

/**
 * An image view whose height follows its width by aspectRatio (height over width; 0 keeps the
 * image's own size), and which can be shifted up for a parallax effect.
 */
public class ScalableImageView extends ImageView implements ImageHolder {
    public float aspectRatio;
    public int placeholder;
    private int parallaxOffset;

    public ScalableImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, Math.round(width * aspectRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getParallaxOffset() {
        return parallaxOffset;
    }

    @Override
    public void setParallaxOffset(int offset) {
        parallaxOffset = offset;
        setTranslationY(-offset / 2f);
    }
}
