/*
 * Builds a white vertical layout with an optional title over a JavaScript-enabled web view that
 * fills the rest. It then loads the web view from given HTML, else a URL, else a profile's public
 * page. The fields are read only while the view is built, so they must be set before then to take
 * effect.
 */
package pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiUrls;
import app.core.AppConfig;

/**
 * A page of the server's, or given HTML, shown in a web view under an optional title.
 */
public class PageFragment extends Fragment {
    protected String title;
    protected String url;
    protected String html;
    protected String publicId;
    /**
     * Created anew in each onCreateView and null until then.
     */
    public PageView contentView;

    /** A web view that can be emptied before it loads again. */
    public static class PageView extends WebView {
        public PageView(Context context) {
            super(context);
        }

        /**
         * Stops any load in progress, shows a blank page and drops the back history, leaving the
         * view empty for its next load.
         */
        public void reset() {
            stopLoading();
            loadUrl("about:blank");
            clearHistory();
        }
    }

    /** Shows the public page of the profile with this id. */
    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(requireContext());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // 16dp converted to pixels for the screen's density, used on all four sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding);
            layout.addView(titleView);
        }
        contentView = new PageView(requireContext());
        contentView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this view instead of handing them to
        // another app.
        contentView.setWebViewClient(new WebViewClient());
        layout.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadContent();
        return layout;
    }

    /**
     * When html, url and publicId are all null, nothing is loaded and the view stays empty.
     */
    protected void loadContent() {
        if (html != null) {
            contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (url != null) {
            contentView.loadUrl(url);
        } else if (publicId != null) {
            // The public id is joined with "&" after the session query that the app config builds
            // from the context.
            contentView.loadUrl(ApiUrls.getProfilePageUrl() + AppConfig.getSessionQuery(requireContext()) + "&publicId=" + publicId);
        }
    }
}
