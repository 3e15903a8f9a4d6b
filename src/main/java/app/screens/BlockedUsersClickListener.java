/*
 * Shows a dialog titled with translation 58 that lists the blocked entries from ProfileActions.
 * Picking an item unblocks that entry, and OK just closes the dialog.
 */
package app.screens;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

import app.core.AppConfig;
import app.data.ProfileActions;

/**
 * Lists the profiles the user has blocked; picking one unblocks it.
 */
class BlockedUsersClickListener implements View.OnClickListener {
    final AboutFragment owner;

    BlockedUsersClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        final ProfileActions actions = new ProfileActions();
        // The list is read once when the dialog opens, so a picked index always maps into this
        // snapshot.
        final ArrayList<String> blocked = actions.getBlocked(owner.getActivity());
        new AlertDialog.Builder(owner.getActivity())
                .setTitle(AppConfig.getInstance(owner.getActivity()).getTranslation(58))
                .setItems(blocked.toArray(new String[0]), (dialog, which) -> actions.unblock(owner.getActivity(), blocked.get(which)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
