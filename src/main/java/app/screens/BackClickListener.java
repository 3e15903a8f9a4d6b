package app.screens;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MenuScreen owner;

    BackClickListener(MenuScreen selector) {
        this.owner = selector;
    }

    @Override
    public void onClick(View v) {
        owner.showLogoutDialog();
    }

}
