package app.screens;

import android.view.ViewTreeObserver;

/**
 * Once the profile's header is laid out, keeps its name and details above the rows that scroll.
 */
class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ProfileFragment fragment;

    HeaderPreDrawListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        fragment.rootView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (fragment.subheaderLayout != null) {
            fragment.subheaderLayout.bringToFront();
        }
        return true;
    }
}
