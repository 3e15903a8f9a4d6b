/*
 * Forwards every click on its view to the menu screen, which shows its progress dialog.
 */
package app.screens;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final MenuScreen screen;

    ActionClickListener(MenuScreen menuScreen) {
        screen = menuScreen;
    }

    @Override
    public void onClick(View view) {
        screen.showProgressDialog();
    }
}
