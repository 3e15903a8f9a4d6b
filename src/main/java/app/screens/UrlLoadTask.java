/*
 * Runnable that ImageFragment posts 300 ms after loadContent; it loads the profile page, with the
 * session query appended, into the fragment's web view.
 */
package app.screens;

import app.core.ApiUrls;
import app.core.AppConfig;

class UrlLoadTask implements Runnable {

    final ImageFragment owner;
    UrlLoadTask(ImageFragment imageFragment) {
        this.owner = imageFragment;
    }

    @Override
    public void run() {
        AppConfig.getInstance(owner.getActivity());
        String ssoTokenUrl = ApiUrls.getProfilePageUrl() + AppConfig.getSessionQuery(owner.getActivity());
        owner.webView.loadUrl(ssoTokenUrl);
    }
}
