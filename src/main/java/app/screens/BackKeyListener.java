package app.screens;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key on the menu: while the keyboard is open it only closes the keyboard.
 */
class BackKeyListener implements View.OnKeyListener {
    final MenuScreen owner;

    BackKeyListener(MenuScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && owner.reloadPending) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                owner.hideKeyboard();
            }
            return true;
        }
        return false;
    }
}
