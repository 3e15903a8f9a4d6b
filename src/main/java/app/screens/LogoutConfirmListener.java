/*
 * Dismisses the confirmation dialog first, then tells the menu screen to log out.
 */
package app.screens;

import android.view.View;

import app.ui.ConfirmDialog;

/**
 * Confirms the logout.
 */
class LogoutConfirmListener implements View.OnClickListener {
    final MenuScreen owner;
    final ConfirmDialog dialog;

    LogoutConfirmListener(MenuScreen owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.logOut();
    }
}
