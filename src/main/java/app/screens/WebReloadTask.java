/*
 * Runnable that loads the web page URL with the session query appended into WebPageFragment's
 * webView; it relies on buildContent having created that view.
 */
package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

class WebReloadTask implements Runnable {

    final WebPageFragment webFragment;

    WebReloadTask(WebPageFragment webFragment) {
        this.webFragment = webFragment;
    }


    @Override
    public void run() {
        AppConfig.getInstance(webFragment.getActivity());
        // The session query is appended directly after the base URL, so it must carry its own
        // separator.
        String url = ApiUrls.getWebPageUrl() + AppConfig.getSessionQuery(webFragment.getActivity());
        webFragment.webView.loadUrl(url);
    }

}
