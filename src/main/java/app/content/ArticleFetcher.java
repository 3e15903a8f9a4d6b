/*
 * Starts one new background thread per fetch call. The thread downloads the URL with
 * AppUtils.httpGet, parses the body as a JSON array and wraps each element in an ArticleItem
 * before passing the list to the callback.
 */
package app.content;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;

import app.core.AppUtils;
import app.feed.FeedCallback;

/**
 * Fetches a feed, a JSON array of articles, on a thread of its own.
 */
public class ArticleFetcher {
    private FeedCallback callback;

    public void setCallback(FeedCallback callback) {
        this.callback = callback;
    }

    public void fetch(final String url) {
        new Thread(() -> {
            try {
                String body = AppUtils.httpGet(url);
                // httpGet gives null for a failed request or a non-200 reply. Throwing an
                // IOException here sends that case to onError, the same as a parse failure.
                if (body == null) {
                    throw new IOException("No feed at " + url);
                }
                JSONArray array = new JSONArray(body);
                ArrayList<ArticleItem> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(new ArticleItem(array.getJSONObject(i)));
                }
                // Both callbacks run on the fetch thread, not the UI thread. setCallback must be
                // called before fetch, or a null callback throws on that thread.
                callback.onSuccess(items);
            } catch (IOException | JSONException e) {
                callback.onError(e);
            }
        }).start();
    }
}
