package app.feed;

import java.util.List;

/**
 * Hears how a feed fetch ended; called on the fetching thread.
 */
public interface FeedCallback {
    void onSuccess(List items);

    void onError(Exception ex);
}
