/*
 * Shows the given badge when run, unless the fragment has been detached by then.
 */
package app.module;

import au.com.entegy.evie.Views.BadgeView;

/**
 * Shows the comments badge once its count is set.
 */
class BadgeUpdateRunnable implements Runnable {
    private final BaseModuleFragment fragment;
    private final BadgeView badge;

    BadgeUpdateRunnable(BaseModuleFragment fragment, BadgeView badge) {
        this.fragment = fragment;
        this.badge = badge;
    }

    @Override
    public void run() {
        // A null context means the fragment is no longer attached, so the badge is left alone.
        if (fragment.getContext() != null) {
            badge.show();
        }
    }
}
