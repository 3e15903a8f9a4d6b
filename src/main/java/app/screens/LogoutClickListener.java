/*
 * A tap only asks the menu screen to show its logout dialog; nothing is logged out here.
 */
package app.screens;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final MenuScreen owner;

    LogoutClickListener(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public void onClick(View v) {
        owner.showLogoutDialog();
    }

}
