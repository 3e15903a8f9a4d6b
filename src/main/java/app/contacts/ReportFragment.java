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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout bar = new LinearLayout(requireContext());
        AppConfig config = AppConfig.getInstance(requireContext());
        bar.addView(button(config.getTranslation(Constants.RELOAD_LABEL), new ReloadClickListener(this)));
        bar.addView(button(config.getTranslation(Constants.OPEN_OUTSIDE_LABEL), new UrlClickListener(this, url)));
        layout.addView(bar, layout.indexOfChild(contentView));
        return layout;
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(requireContext());
        int padding = AppUtils.dpToPx(12, requireContext());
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
