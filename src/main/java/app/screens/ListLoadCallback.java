/*
 * FeedCallback for ArticleListScreen: errors are ignored, and on success, if the screen is still
 * attached, it runs FinishRunnable on the UI thread and passes the items to setItemsAndRefresh.
 */
package app.screens;

import app.feed.FeedCallback;

import java.util.List;

class ListLoadCallback implements FeedCallback {

    final ArticleListScreen owner;

    ListLoadCallback(ArticleListScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onError(Exception ex) {
        return;
    }

    @Override
    public void onSuccess(List items) {
        if (owner.getActivity() == null) {
            return;
        }
        // Only FinishRunnable is routed to the UI thread; setItemsAndRefresh is called directly on
        // whatever thread delivers onSuccess.
        owner.getActivity().runOnUiThread(new FinishRunnable(this));
        owner.setItemsAndRefresh(items);
    }
}
