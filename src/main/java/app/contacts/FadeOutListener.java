package app.contacts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides a removed contact row once it has faded out.
 */
class FadeOutListener extends AnimatorListenerAdapter {
    final RemoveContactClickListener owner;

    FadeOutListener(RemoveContactClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.contactRow.setVisibility(View.GONE);
    }
}
