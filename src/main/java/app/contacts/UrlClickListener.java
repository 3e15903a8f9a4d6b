/*
 * Keeps one URL fixed at construction. Each click opens it, looking up the fragment's activity at
 * click time rather than when the listener is created.
 */
package app.contacts;

import android.view.View;

import app.core.ReportLauncher;

class UrlClickListener implements View.OnClickListener {
    final String url;
    final ReportFragment owner;

    UrlClickListener(ReportFragment owner, String url) {
        this.url = url;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Opens the stored url through ReportLauncher, passing owner.getActivity().
        ReportLauncher.openWebsite(owner.getActivity(), url);
    }
}
