package app.screens;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ProfileFragment screen;

    RefreshClickListener(ProfileFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // A click opens the profile screen's unblock dialog.
        screen.showUnblockDialog();
    }
}
