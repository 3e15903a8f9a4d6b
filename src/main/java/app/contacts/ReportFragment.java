package app.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppUtils;
import app.support.Constants;
import pages.PageFragment;

/**
 * A titled report page of the server's, loaded a page at a time, with a bar to load it again
 * from its first page or to open it outside the app.
 */
public class ReportFragment extends PageFragment {
    public static ReportFragment create(String title, String url) {
        ReportFragment fragment = new ReportFragment();
        fragment.title = title;
        fragment.url = url;
        return fragment;
    }

    @Override
    public View u1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) super.u1(inflater, container, savedInstanceState);
        LinearLayout bar = new LinearLayout(B0());
        AppConfig config = AppConfig.getInstance(B0());
        bar.addView(button(config.getTranslation(Constants.RELOAD_LABEL), new ReloadClickListener(this)));
        bar.addView(button(config.getTranslation(Constants.OPEN_OUTSIDE_LABEL), new UrlClickListener(this, url)));
        layout.addView(bar, layout.indexOfChild(contentView));
        return layout;
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(B0());
        int padding = AppUtils.dpToPx(12, B0());
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /** Loads the given page of the report. */
    public void loadPage(int page) {
        contentView.loadUrl(url + (url.contains("?") ? "&" : "?") + "page=" + page);
    }
}
