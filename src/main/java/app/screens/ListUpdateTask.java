/*
 * Runnable that rebinds ArticleListScreen's list to a fresh ListItemAdapter, first showing the
 * no-items message in rootView when the item list is empty.
 */
package app.screens;

import android.view.ViewGroup;

import app.core.AppConfig;
import app.support.Constants;
import co.za.StJohnsCollege.sjc.R;

class ListUpdateTask implements Runnable {

    final ArticleListScreen owner;

    ListUpdateTask(ArticleListScreen screen) {
        this.owner = screen;
    }

    @Override
    public void run() {
        if (owner.getActivity() == null) {
            return;
        }
        if (owner.items.size() == 0) {
            // The adapter is still set when the list is empty, so contentView is always rebound.
            owner.showEmptyMessage((ViewGroup) owner.rootView, AppConfig.getInstance(owner.getContext()).getTranslation(Constants.NO_ITEMS_MESSAGE), R.drawable.no_data);
        }
        owner.contentView.setAdapter(new ListItemAdapter(owner));
    }
}
