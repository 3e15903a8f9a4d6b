package app.module;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * The entry animation's second step: the hidden header and subheader fade in, the content is
 * built and the status check goes to the server.
 */
class ContentReadyRunnable implements Runnable {
    private final BaseModuleFragment fragment;

    ContentReadyRunnable(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getContext() == null) {
            return;
        }
        reveal(fragment.headerHolder == null ? null : fragment.headerHolder.getView());
        reveal(fragment.subheaderLayout);
        fragment.onContentReady();
        fragment.requestStatusCheck();
    }

    private static void reveal(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            view.startAnimation(fade);
        }
    }
}
