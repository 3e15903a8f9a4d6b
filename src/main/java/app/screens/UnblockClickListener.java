/*
 * Sends a tap on the bound view to the ProfileFragment's unblock dialog.
 */
package app.screens;

import android.view.View;

class UnblockClickListener implements View.OnClickListener {
    final ProfileFragment screen;

    UnblockClickListener(ProfileFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showUnblockDialog();
    }
}
