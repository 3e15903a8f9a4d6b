/*
 * Loads the base API URL with the session query appended into the fragment's WebView.
 */
package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

class PageLoadRunnable implements Runnable {
    final WebPageFragment screen;

    PageLoadRunnable(WebPageFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        AppConfig config = AppConfig.getInstance(this.screen.getHostActivity());
        String url = ApiUrls.getBaseUrl() + AppConfig.getSessionQuery(this.screen.getHostActivity());

        this.screen.webView.loadUrl(url);
    }
}
