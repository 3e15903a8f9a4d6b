package app.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * The close control over a web page: steps back in the page, or leaves the screen.
 */
public class WebOverlayController {
    public WebOverlayController(final Context context, final WebView webView, View closeIcon, OverlayOptions options) {
        final boolean stepBack = options == null || options.stepBack;
        closeIcon.setOnClickListener(view -> {
            if (stepBack && webView.canGoBack()) {
                webView.goBack();
            } else if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
    }
}
