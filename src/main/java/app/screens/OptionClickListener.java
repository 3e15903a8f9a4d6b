package app.screens;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    final MenuScreen owner;

    OptionClickListener(MenuScreen selector) {
        this.owner = selector;
    }

    @Override
    public void onClick(View v) {
        owner.showProgressDialog();
    }

}
