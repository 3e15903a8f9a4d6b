/*
 * Links a WebPageFragment's WebView to its progress UI, shows an offline page when the main page
 * fails, and sends "callback:" URLs to the fragment. Progress shows when a page starts and is
 * removed when it finishes. Failures for images, scripts or other sub-resources are ignored, so
 * one broken asset doesn't replace the whole page.
 */
package app.screens;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient
{
    final WebPageFragment screen;

    WebPageClient(WebPageFragment screen)
    {
        this.screen = screen;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        this.screen.removeProgressBar();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        this.screen.showProgress();
    }

    @Override
    public void onReceivedError( final WebView webview, final WebResourceRequest req, final WebResourceError rerr ) {
        // When the page itself fails to load the view shows this built-in offline page instead of
        // the WebView's own error page, and the progress dialog is dismissed.
        if (!req.isForMainFrame()) {
            return;
        }
        final String html = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";

        // A null encoding is passed, so the string is read with the WebView's default handling.
        webview.loadData(html, "text/html", null);

        this.screen.dismissProgressDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.startsWith("callback:")) {
            // Nine characters remove the "callback:" prefix, so "callback:abc" passes "abc", and
            // the WebView doesn't navigate.
            this.screen.openPageFromJson(url.substring(9));
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
