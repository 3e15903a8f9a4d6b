/*
 * Reacts, on behalf of a MenuScreen, to the keyboard and panel changes that PanelStateWatcher
 * reports. reloadPending follows whether the keyboard is open. Opening the panel returns home,
 * clears the builder and rebuilds the menu, in that order.
 */
package app.screens;

import android.content.Context;

import widgets.PanelStateWatcher;

class PanelStateListener extends PanelStateWatcher {

    final MenuScreen owner;
        PanelStateListener(MenuScreen menuScreen, Context context) {
            super(context);
            this.owner = menuScreen;
        }

        @Override
        protected void onKeyboardChanged(boolean keyboardOpen) {
            if (!keyboardOpen) {
                owner.reloadPending = false;
            } else {
                owner.reloadPending = true;
            }
        }

        @Override
        protected void onPanelChanged(boolean panelOpen) {
            if(panelOpen) {
                owner.goHome();
                owner.builder.clear();
                owner.rebuildMenu();
            }
        }
    }
