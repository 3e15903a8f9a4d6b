/*
 * Click listener that asks its MenuScreen owner to show the progress dialog on every tap.
 */
package app.screens;

import android.view.View;

class PanelCloseListener implements View.OnClickListener {

    final MenuScreen owner;

    PanelCloseListener(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }
        @Override
        public void onClick(View v) {
            owner.showProgressDialog();
        }
    }
