package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

/**
 * Runs 300 ms after buildContent. It loads the web page URL with the session query appended.
 */
class WebReloadTask implements Runnable {

    final WebPageFragment webFragment;

    WebReloadTask(WebPageFragment webFragment) {
        this.webFragment = webFragment;
    }


    @Override
    public void run() {
        String query;

        AppConfig.getInstance(webFragment.getActivity());
        query = ApiUrls.getWebPageUrl() + AppConfig.getSessionQuery(webFragment.getActivity());
        webFragment.webView.loadUrl(query);
    }

}
