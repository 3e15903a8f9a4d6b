/*
 * Click listener for AboutFragment that opens a new InfoDialog on the fragment's activity on each
 * tap.
 */
package app.screens;

import android.view.View;

import dialogs.InfoDialog;

    class InfoClickListener implements View.OnClickListener {
        final AboutFragment owner;
        InfoClickListener(AboutFragment aboutFragment) {
            this.owner = aboutFragment;
        }
        @Override
        public void onClick(View v) {
            new InfoDialog(owner.getActivity()).show();
        }
    }
