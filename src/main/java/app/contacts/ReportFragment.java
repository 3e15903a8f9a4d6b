package app.contacts;

import pages.PageFragment;

/**
 * A titled report page of the server's, loaded a page at a time.
 */
public class ReportFragment extends PageFragment {
    public static ReportFragment create(String title, String url) {
        ReportFragment fragment = new ReportFragment();
        fragment.title = title;
        fragment.url = url;
        return fragment;
    }

    /** Loads the given page of the report. */
    public void loadPage(int page) {
        contentView.loadUrl(url + (url.contains("?") ? "&" : "?") + "page=" + page);
    }
}
