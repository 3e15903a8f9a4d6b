package app.screens;

import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * While the date pager scrolls, the header follows the page's list; headerRatio is the header's
 * height.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final WeatherPagerFragment fragment;

    PreDrawListener(WeatherPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.headerRatio = fragment.headerHolder.getView().getHeight();
        ListView list = (ListView) fragment.viewPager.findViewWithTag(fragment.viewPager.getCurrentItem());
        if (list != null && list.getChildCount() > 0) {
            float offset = list.getFirstVisiblePosition() == 0 ? list.getChildAt(0).getTop() : -fragment.headerRatio;
            fragment.updateParallax(offset, false);
        }
        return true;
    }
}
