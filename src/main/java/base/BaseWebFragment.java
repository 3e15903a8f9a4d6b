package base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import app.module.DetailBaseFragment;
import app.support.Constants;

/**
 * A web view screen whose page talks back: the page posts JSON messages to window.App, with
 * "action" "profile" for the profile it shows and "changePhoto" to ask for a new photo. Picked
 * images come back through the onImage hooks.
 */
public abstract class BaseWebFragment extends DetailBaseFragment {
    public WebView webView;

    @Override
    protected void onWebViewCreated(WebView view) {
        webView = view;
        view.addJavascriptInterface(new PageBridge(), "App");
    }

    /** The page's messages, as window.App.postMessage(json). */
    public class PageBridge {
        @JavascriptInterface
        public void postMessage(final String message) {
            webView.post(() -> dispatch(message));
        }

        void dispatch(String message) {
            try {
                JSONObject json = new JSONObject(message);
                if ("changePhoto".equals(json.optString("action"))) {
                    onChangePhotoRequested(json);
                } else if ("profile".equals(json.optString("action"))) {
                    onProfileResponse(json);
                }
            } catch (JSONException e) {
                Constants.logError(e.getMessage());
            }
        }
    }

    public void onProfileResponse(JSONObject response) {
    }

    public void onChangePhotoRequested(JSONObject response) {
    }

    public void onImagePicked(Bitmap image) {
    }

    public void onImageUriPicked(Uri uri) {
    }

    public void onImagePickCancelled() {
    }
}
