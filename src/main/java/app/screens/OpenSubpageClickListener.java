/*
 * Click listener that opens an ImageFragment for ContentLoader's current group, pushed one
 * position deeper than the owner MenuScreen.
 */
package app.screens;

import android.view.View;

import app.module.BaseModuleFragment;
import au.com.entegy.evie.Core.ContentLoader;
import au.com.entegy.evie.Core.ItemGroup;

class OpenSubpageClickListener implements View.OnClickListener {

    final MenuScreen owner;

    OpenSubpageClickListener(MenuScreen menuScreen) {
        this.owner = menuScreen;
    }

    @Override
    public void onClick(View v) {
        ItemGroup group = ContentLoader.getCurrentGroup();
        BaseModuleFragment fragment = new ImageFragment();
        fragment.setModule(group, 0, null);
        // The new fragment records the owner's position while being pushed at position + 1.
        fragment.setPosition(owner.position);
        owner.getHostActivity().pushFragment(fragment, owner.position+1, true);
    }
}
