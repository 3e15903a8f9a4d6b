/*
 * Runnable that loads the external page URL with the session query appended into WebPageFragment's
 * webView, swallowing any exception.
 */
package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

class WebRetryTask implements Runnable {

    final WebPageFragment webFragment;

    WebRetryTask(WebPageFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void run() {
        // A missing web view or activity ends the task quietly, and nothing is loaded.
        try {
            AppConfig.getInstance(webFragment.getActivity());
            String url = ApiUrls.getExternalPageUrl() + AppConfig.getSessionQuery(webFragment.getActivity());
            webFragment.webView.loadUrl(url);
        } catch (Exception ex) {
            return;
        }
    }

}
