/*
 * Click listener whose only action is to open the owner MenuScreen's progress dialog.
 */
package app.screens;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    final MenuScreen owner;

    OptionClickListener(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public void onClick(View v) {
        owner.showProgressDialog();
    }

}
