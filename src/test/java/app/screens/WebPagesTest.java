/*
 * Opens web-backed screens with a user signed in and checks what each WebView was asked to load,
 * reading the last URL or data from Robolectric's ShadowWebView. Tests call the screen's
 * WebViewClient callbacks by hand, so page starts, finishes and errors come in the order a test
 * chooses. request builds fake resource requests, and find looks through the view tree for the
 * progress spinner.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import app.AppTestSupport;
import app.core.NavigationActivity;
import app.pages.JsonPageFragment;
import stubserver.StubServer;

/** The web page, HTML content and script pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final StubServer SERVER = AppTestSupport.server();

    private static NavigationActivity open(int templateId, Class<? extends androidx.fragment.app.Fragment> kind) {
        // Signs in before each open, so pages that put the session into their URLs have a profile
        // and a token to use.
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        return AppTestSupport.open(templateId, 1, null, kind);
    }

    @Test
    public void theWebPageLoadsTheServerPageWithTheSessionQuery() {
        NavigationActivity activity = open(70, WebPageFragment.class);
        ShadowWebView web = shadowOf(((WebPageFragment) activity.getCurrentScreen()).webView);
        // The expected URL is the server base plus the page path, with project, profile and
        // session token as the query.
        assertEquals(SERVER.getUrl() + "page/web?projectId=demo-project&profileId=p-100&token=session-100", web.getLastLoadedUrl());
        assertFalse(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("No data available"));
    }

    @Test
    public void theSpinnerFollowsTheLoadAndAFailedLoadShowsTheOfflinePage() {
        NavigationActivity activity = open(70, WebPageFragment.class);
        WebPageFragment page = (WebPageFragment) activity.getCurrentScreen();
        ShadowWebView web = shadowOf(page.webView);
        // While a load is running a ProgressBar is somewhere under the root; after the finish
        // callback find no longer reaches one.
        web.getWebViewClient().onPageStarted(page.webView, "http://page", null);
        assertNotNull(find(page.rootView));
        web.getWebViewClient().onPageFinished(page.webView, "http://page");
        assertNull(find(page.rootView));
        // An image that fails to load leaves the page; only the page's own failure replaces it.
        web.getWebViewClient().onReceivedError(page.webView, request(false), null);
        // Loading nothing as data shows that the failed image left the page in place.
        assertNull(web.getLastLoadData());
        web.getWebViewClient().onReceivedError(page.webView, request(true), null);
        assertTrue(web.getLastLoadData().data.contains("Unable to connect to the server."));
    }

    /**
     * Only isForMainFrame varies; the URL, the method and the other fields are fixed.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://page/logo.png");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /**
     * Depth-first, checking the view itself before its children in child order; visibility is not
     * checked, and the result is null when no ProgressBar is in the tree.
     */
    private static ProgressBar find(android.view.View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ProgressBar found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCallbackLinkOpensAPageOfItsData() {
        NavigationActivity activity = open(70, WebPageFragment.class);
        WebPageFragment page = (WebPageFragment) activity.getCurrentScreen();
        // Returning true means the app takes the callback: URL itself; the JSON after the prefix
        // carries the HTML, which then shows in a JsonPageFragment.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "callback:{\"data\":\"<p>More about this page</p>\"}"));
        JsonPageFragment json = AppTestSupport.screen(activity, JsonPageFragment.class);
        assertEquals("<p>More about this page</p>", shadowOf(json.contentView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void htmlContentIsInlineWithItsCssAUrlOrALinkedItemsCss() {
        // Template 37 embeds its HTML with the CSS inline, 371 loads a server URL carrying the
        // project query, and 372 takes a linked item's HTML with the same CSS; the HTML doubles as
        // the failure message.
        NavigationActivity inline = open(37, HtmlContentFragment.class);
        String html = shadowOf(((HtmlContentFragment) inline.getCurrentScreen()).webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("h1{color:#37474f}") && html.contains("<h1>Venue</h1>"));

        NavigationActivity url = open(371, HtmlContentFragment.class);
        assertEquals(SERVER.getUrl() + "page/venue?projectId=demo-project",
                shadowOf(((HtmlContentFragment) url.getCurrentScreen()).webView).getLastLoadedUrl());

        NavigationActivity linked = open(372, HtmlContentFragment.class);
        String linkedHtml = shadowOf(((HtmlContentFragment) linked.getCurrentScreen()).webView).getLastLoadDataWithBaseURL().data;
        assertTrue(linkedHtml, linkedHtml.contains("h1{color:#37474f}") && linkedHtml.contains("<h1>Getting there</h1>"));
    }

    @Test
    public void theScriptRunsWithTheProfileBound() {
        NavigationActivity activity = open(38, ScriptFragment.class);
        // The greeting includes the signed-in profile's name; the test only looks it up with
        // viewWithText and has no assertion of its own.
        AppTestSupport.viewWithText(activity.getWindow().getDecorView(), "Hello, Ann!");
    }
}
