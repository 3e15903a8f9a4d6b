package app.screens;

import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * While the date pager scrolls, the header follows the page's list; headerRatio is the header's
 * height. A frame at rest, its offset unchanged, hands nothing on.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DatePagerFragment fragment;
    private float lastOffset;

    PreDrawListener(DatePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.headerRatio = fragment.headerHolder.getView().getHeight();
        ListView list = (ListView) fragment.viewPager.findViewWithTag(fragment.viewPager.getCurrentItem());
        if (list != null && list.getChildCount() > 0) {
            float offset = list.getFirstVisiblePosition() == 0 ? list.getChildAt(0).getTop() : -fragment.headerRatio;
            if (offset != lastOffset) {
                lastOffset = offset;
                fragment.updateParallax(offset, false);
            }
        }
        return true;
    }
}
