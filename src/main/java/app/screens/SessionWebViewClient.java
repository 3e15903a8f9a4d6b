/*
 * WebViewClient for WebPageFragment that ties the fragment's progress indicator to page loads and
 * handles two special cases. A load error in the main frame replaces the page with a fixed offline
 * message. URLs starting with "callback:" are not loaded; instead they are passed, without the
 * prefix, to openPageFromJson.
 */
package app.screens;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SessionWebViewClient extends WebViewClient {
        final WebPageFragment owner;
        SessionWebViewClient(WebPageFragment pageFragment) {
            this.owner = pageFragment;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the progress that onPageStarted showed for this load.
            owner.removeProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            owner.showProgress();
        }

        /**
         * The platform calls this request-based overload only from API level 23 onward.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // An error loading the page itself replaces the whole page with this fixed message,
            // and the progress dialog is dismissed. A failed image or script leaves the page.
            if (!request.isForMainFrame()) {
                return;
            }
            String html = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
            view.loadData(html, "text/html", null);
            owner.dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // For example, "callback:{...}" passes "{...}" on, and returning true stops the web
            // view from loading the original URL.
            if(url.startsWith("callback:")) {
                owner.openPageFromJson(url.substring("callback:".length()));
                return true;
            }
            // Every other URL falls through to the default behaviour, and the web view loads it.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
