/*
 * Click listener that opens a module with the fixed values 70 and 1 through ContentLoader, passing
 * the MenuScreen and its position.
 */
package app.screens;

import android.view.View;

import au.com.entegy.evie.Core.ContentLoader;

class ShareClickListener implements View.OnClickListener {
    final MenuScreen owner;
    ShareClickListener(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public void onClick(View v) {
        ContentLoader.openModule(owner.getActivity(), owner.getHostActivity(),
                70, 1,
                null, owner, owner.position, 0);
    }
}
