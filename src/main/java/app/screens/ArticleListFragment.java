/*
 * Shows a list of news-style articles. buildContent shows a progress indicator and starts
 * ArticleListCallback, which later calls showArticles with the fetched array. Each article becomes
 * a header, a time subtitle and a body text, separated by spacers. A null array shows a
 * load-failure message and an empty one shows a no-articles message.
 */
package app.screens;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import app.module.BaseModuleFragment;
import app.core.AppConfig;
import app.support.Constants;
import au.com.entegy.evie.Core.RowBuilder;
import co.za.StJohnsCollege.sjc.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListFragment extends BaseModuleFragment {

    /**
     * Rows added before a JSONException stay on screen with the failure message shown, and
     * endSection still runs. The two early returns skip endSection and the intro animation.
     */
    final void showArticles(JSONArray articles) {
        RowBuilder builder = new RowBuilder(getActivity(), contentLayout);
        builder.begin();
        if (articles == null) {
            showEmptyMessage(null, AppConfig.getInstance(getContext()).getTranslation(Constants.LOAD_FAILED_MESSAGE), R.drawable.no_data);
            return;
        } else if (articles.length() == 0) {
            showEmptyMessage(null, AppConfig.getInstance(getContext()).getTranslation(Constants.NO_ARTICLES_MESSAGE), R.drawable.no_data);
            return;
        }

        try {
            for (int index = 0; index < articles.length(); index++) {
                // A spacer goes only between articles, never before the first.
                if (index > 0) {
                    builder.addSpacer();
                }
                JSONObject article = articles.getJSONObject(index);
                builder.addHeader(article.getString("headline"), false, true);
                builder.addSubtitle(article.getString("time"), true);
                builder.addText(article.getString("body"));
            }
        } catch (org.json.JSONException e) {
            showEmptyMessage(null, AppConfig.getInstance(getContext()).getTranslation(Constants.LOAD_FAILED_MESSAGE), R.drawable.no_data);
        }
        builder.endSection();
        // The layout animation plays only on the first render that reaches this point; clearing
        // showIntro keeps later renders static.
        if (showIntro) {
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            contentLayout.setLayoutAnimation(animation);
            showIntro = false;
        }
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);
        showProgress();
        new ArticleListCallback(this, getActivity()).execute();
    }
}
