/*
 * Click listener that passes the tapped view itself to AboutFragment.updateButtonLabel.
 */
package app.screens;

import android.view.View;

class SessionClickListener implements View.OnClickListener {
    final AboutFragment owner;
    SessionClickListener(AboutFragment aboutFragment) {
        this.owner = aboutFragment;
    }
    @Override
    public void onClick(View v) {
        owner.updateButtonLabel(v);
    }
}
