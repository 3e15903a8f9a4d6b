/*
 * Shows a web page in a full-size WebView below the last subheader and above the banner, or down
 * to the bottom when there is no banner. The URL is loaded 300 ms after buildContent via
 * WebReloadTask, and again 300 ms after the view is reattached via DelayedUrlLoader.
 * openPageFromJson parses an article JSON string and pushes a JsonPageFragment built from its
 * "data" field.
 */
package app.screens;

import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.module.BaseModuleFragment;
import app.pages.JsonPageFragment;
import app.core.AppConfig;
import app.core.AppUtils;
import app.support.Constants;
import au.com.entegy.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageFragment extends BaseModuleFragment {

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs this
     * fragment.
     */
    final Handler handler = new Handler();
    WebView webView;

    /**
     * Invalid JSON shows the unknown-error toast and stops. A missing "data" string returns
     * silently, and nothing is pushed in either case.
     */
    final void openPageFromJson(String articleDetail) {
        JSONObject detail;
        JsonPageFragment pageFragment;
        try {
            detail = new JSONObject(articleDetail);
            pageFragment = new JsonPageFragment();
        } catch (JSONException e) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getTranslation(Constants.UNKNOWN_ERROR), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            pageFragment.loadData(detail.getString("data"));
        } catch (JSONException e) {
            return;
        }
        this.getHostActivity().pushFragment(pageFragment, this.position + 1, true);
    }

    @Override
    protected void onViewReattached() {
        super.onViewReattached();
        handler.postDelayed(new DelayedUrlLoader(this), 300);
    }

    /** The web view shows the page. */
    @Override
    protected void onEmptyState() {
    }

    @Override
    protected void loadHeaderImage(RelativeLayout container, ScalableImageView imageView, int headerPadding) {
        String headerUrl = AppConfig.getInstance(getActivity()).getTranslation(61);
        loadHeaderImageInto(container, imageView, headerPadding, headerUrl);
    }

    @Override
    protected void buildSubheader() {
        String subheaderText = AppConfig.getInstance(getActivity()).getValue(70, 1, 1);
        showSubheader(subheaderText);
    }

    @Override
    public void buildContent(RelativeLayout container) {
        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Relies on lastSubheaderId already set by the subheader step, so the web view sits below
        // it.
        webParams.addRule(RelativeLayout.BELOW, this.lastSubheaderId);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled and the user agent comes from AppUtils for pages loaded in this
        // view.
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(AppUtils.getUserAgent(webView));
        if (this.bannerViewId > 0) {
            webParams.addRule(RelativeLayout.ABOVE, this.bannerViewId);
        } else {
            webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        webView.setLayoutParams(webParams);
        // This later call replaces the plain WebViewClient set above, so SessionWebViewClient is
        // the one handling navigation.
        webView.setWebViewClient(new SessionWebViewClient(this));
        // webView is assigned before the task is posted, so WebReloadTask finds it when it runs
        // 300 ms later.
        handler.postDelayed(new WebReloadTask(this), 300);
        container.addView(webView);
        container.setBackgroundColor(Color.WHITE);
        this.addWebOverlay(webView, null);
    }

}
