/*
 * Feeds each animation frame to the date pager's header as its parallax offset.
 */
package app.screens;

import android.animation.ValueAnimator;

/**
 * Moves the header as its parallax animation runs.
 */
class ParallaxUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DatePagerFragment fragment;

    ParallaxUpdateListener(DatePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated values must be Integers, as from an ofInt animator, or the cast throws.
        fragment.headerHolder.setParallaxOffset((Integer) animation.getAnimatedValue());
    }
}
