/*
 * Shows five tappable stars, and the rating is the answer, sent as a string. setStarImages must
 * come before reset, because reset builds the stars and then calls setRating, which reads the
 * stored images and colours.
 */
package au.com.entegy.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.screens.FeedbackQuestionHolder;

/**
 * A rating of one to five stars; tapping a star sets the rating.
 */
public class StarRatingBar extends LinearLayout implements FeedbackQuestionHolder.Answer {
    private static final int STARS = 5;
    private int offImage;
    private int onImage;
    private int onColour;
    private int offColour;
    /**
     * 0 means unrated; tapping a star sets a value from 1 to 5.
     */
    private int rating;

    public StarRatingBar(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(HORIZONTAL);
    }

    public void setStarImages(int offImage, int onImage, int onColour, int offColour) {
        this.offImage = offImage;
        this.onImage = onImage;
        this.onColour = onColour;
        this.offColour = offColour;
    }

    /** Shows the five stars, none selected. */
    public void reset() {
        removeAllViews();
        for (int i = 0; i < STARS; i++) {
            ImageView star = new ImageView(getContext());
            // Each star keeps its own value: the first star sets 1 and the fifth sets 5.
            final int value = i + 1;
            star.setOnClickListener(view -> setRating(value));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(0);
    }

    public void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Stars before the rating are on. A rating of 3 turns on stars 0 to 2 and leaves 3 and
            // 4 off, and a rating of 0 turns them all off.
            star.setImageResource(i < rating ? onImage : offImage);
            // SRC_IN paints the colour over the image's opaque pixels, which tints each star.
            star.setColorFilter(i < rating ? onColour : offColour, PorterDuff.Mode.SRC_IN);
        }
    }

    public int getRating() {
        return rating;
    }

    @Override
    public boolean hasValue() {
        return rating > 0;
    }

    @Override
    public Object getData() {
        return Integer.toString(rating);
    }

    @Override
    public void clear() {
        setRating(0);
    }
}
