/*
 * Lays the pager's titles out as TextViews in a horizontal scroll strip, reading them only once,
 * when setViewPager is called. Later adapter changes therefore don't appear. Taps set the page,
 * and selection restyles and scrolls to its title. Page events go on to a single listener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for ViewPagerIndicator's TitlePageIndicator (an apklib for the old support ViewPager,
 * unusable with androidx): a strip of the pager's page titles, the current one highlighted; a
 * tapped title shows its page.
 */
public class TitlePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout titles;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private int textColor;
    private int selectedColor;

    public TitlePageIndicator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        addView(titles);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        titles.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(pager.getAdapter().getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            final int page = i;
            title.setOnClickListener(view -> pager.setCurrentItem(page));
            titles.addView(title);
        }
        highlight(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void highlight(int page) {
        for (int i = 0; i < titles.getChildCount(); i++) {
            TextView title = (TextView) titles.getChildAt(i);
            title.setTextColor(i == page ? selectedColor : textColor);
            title.setTypeface(null, i == page ? Typeface.BOLD : Typeface.NORMAL);
            title.setAlpha(i == page ? 1f : 0.7f);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        highlight(position);
        if (titles.getChildAt(position) != null) {
            smoothScrollTo(titles.getChildAt(position).getLeft(), 0);
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
