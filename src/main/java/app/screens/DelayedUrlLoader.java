/*
 * Runnable that loads the page URL, with the session query appended, into the owning
 * WebPageFragment's web view, and ignores any exception.
 */
package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

class DelayedUrlLoader implements Runnable {
        final WebPageFragment owner;
        DelayedUrlLoader(WebPageFragment pageFragment) {
            this.owner = pageFragment;
        }
        @Override
        public void run() {
            // Any exception leaves the web view unchanged, and nothing retries.
            try {
                AppConfig.getInstance(owner.getActivity());
                String ssoTokenUrl = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(owner.getActivity());
                owner.webView.loadUrl(ssoTokenUrl);
            } catch (Exception ex) {
                // No need to do anything
            }
        }
    }
