package app.module;

import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * A module screen whose content is one web view under the header; links it is asked to follow
 * go to handleUrl first.
 */
public abstract class DetailBaseFragment extends BaseModuleFragment {
    public WebView contentView;

    /** True when the link was handled here and the page should stay. */
    protected boolean handleUrl(String url) {
        return false;
    }

    /** Puts the page into the web view. */
    public void loadContent() {
    }

    /** The web view is made and about to load. */
    protected void onWebViewCreated(WebView view) {
    }

    @Override
    public void buildContent(RelativeLayout container) {
        contentView = new WebView(getActivity());
        contentView.setLayoutParams(belowHeader());
        contentView.setBackgroundColor(Color.WHITE);
        contentView.getSettings().setJavaScriptEnabled(true);
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        container.addView(contentView);
        onWebViewCreated(contentView);
        loadContent();
    }

    @Override
    protected void onEmptyState() {
    }

    @Override
    protected void onContentRefresh() {
        if (contentView != null) {
            contentLayout.removeView(contentView);
        }
        super.onContentRefresh();
    }
}
