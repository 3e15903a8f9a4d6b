/*
 * Receives the JSON article array fetched by JsonArrayTask and, if ArticleListFragment is still
 * attached, removes its progress bar before rendering the articles.
 */
package app.screens;

import android.content.Context;

import app.net.JsonArrayTask;

import org.json.JSONArray;

class ArticleListCallback extends JsonArrayTask {

    final ArticleListFragment owner;

    ArticleListCallback(ArticleListFragment fragment, Context context) {
        super(context);
        this.owner = fragment;
    }

    @Override
    public void onArticlesLoaded(JSONArray articles) {
        // A detached fragment has no activity; returning here avoids touching views that no longer
        // exist.
        if (owner.getActivity() == null) {
            return;
        }
        owner.removeProgressBar();
        owner.showArticles(articles);
    }

}
