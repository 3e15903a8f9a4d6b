package app.screens;

import android.view.View;

/**
 * The account block's login button: opens the account page to sign in.
 */
class InfoTapListener implements View.OnClickListener {
    final AboutFragment owner;

    InfoTapListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.openSubPage();
    }
}
