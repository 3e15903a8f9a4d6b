/*
 * Plays the rail animation on the empty-state image and reloads the fragment's content in the same
 * tap.
 */
package app.module;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import co.za.StJohnsCollege.sjc.R;

/**
 * A tap on the empty state's image loads the content again.
 */
class NoDataClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final ImageView imageView;

    NoDataClickListener(BaseModuleFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        imageView.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.rail));
        // List and web screens override this hook to remove their old view before the content is
        // rebuilt.
        fragment.onContentRefresh();
    }
}
