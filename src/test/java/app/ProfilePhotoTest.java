/*
 * Covers the profile page opened from the menu's "My account" entry, changing its photo and
 * uploading it. changePhoto() plays the page's script side: it posts a message through the web
 * view's "App" bridge, checks that a content picker was started for a result, and returns a
 * generated PNG as the picked photo. The tests read SERVER.uploads from a count taken beforehand,
 * so earlier uploads are ignored. The failure test sets the server offline and restores it in
 * finally.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.core.NavigationActivity;
import app.net.ImageUploader;
import app.screens.ImageFragment;
import app.screens.MenuScreen;
import base.BaseWebFragment;
import stubserver.StubServer;

/** The profile page, its photo change and upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {
    private static final StubServer SERVER = AppTestSupport.server();

    /**
     * Writes a 60x40 PNG into the cache directory, overwriting it on each call, and returns a file
     * URI for it.
     */
    private static Uri photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static ImageFragment open(NavigationActivity activity) {
        AppTestSupport.tap(activity.getWindow().getDecorView(), "My account");
        return AppTestSupport.screen(activity, ImageFragment.class);
    }

    /**
     * The bridge is the object the web view exposes as "App", so this call stands in for the
     * page's own script.
     */
    private static void changePhoto(NavigationActivity activity, ImageFragment page) throws Exception {
        ((BaseWebFragment.PageBridge) shadowOf(page.webView).getJavascriptInterface("App"))
                .postMessage("{\"action\":\"changePhoto\"}");
        // Idling lets the posted message be handled before the started activity is read.
        AppTestSupport.idle(100);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The activity gets RESULT_OK with the photo URI as data, as if the user had picked it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo(activity)));
    }

    @Test
    public void theProfilePageLoadsAndAChangedPhotoIsUploaded() throws Exception {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        NavigationActivity activity = AppTestSupport.launch();
        AppTestSupport.screen(activity, MenuScreen.class);
        ImageFragment page = open(activity);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(SERVER.getUrl() + "page/profile?projectId=demo-project"));
        // Counting uploads first lets the check below read exactly the new upload at index sent.
        int sent = SERVER.uploads.size();
        ImageView header = (ImageView) page.headerHolder;
        Drawable before = header.getDrawable();
        changePhoto(activity, page);
        AppTestSupport.waitFor(() -> SERVER.uploads.size() > sent);
        Map<String, String> upload = SERVER.uploads.get(sent);
        assertEquals("p-100", upload.get("profileId"));
        assertEquals("demo-project", upload.get("projectId"));
        // The recorded file entry must start with the name profile.png and a colon.
        assertTrue(upload.get("file").startsWith("profile.png:"));
        // The wait compares references with the earlier drawable, and the new bitmap must still be
        // usable, not recycled.
        AppTestSupport.waitFor(() -> header.getDrawable() != before);
        assertFalse(((BitmapDrawable) header.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void aFailedUploadShowsItsToast() throws Exception {
        AppTestSupport.signIn(RuntimeEnvironment.getApplication());
        NavigationActivity activity = AppTestSupport.launch();
        AppTestSupport.screen(activity, MenuScreen.class);
        ImageFragment page = open(activity);
        SERVER.offline = true;
        try {
            changePhoto(activity, page);
            AppTestSupport.waitFor(() -> "The photo could not be uploaded".equals(ShadowToast.getTextOfLatestToast()));
            // Leaving the page before the next upload fails: the failure is still reported.
            int reported = ShadowLog.getLogsForTag("Bugsnag").size();
            changePhoto(activity, page);
            // Going back right after the picker result means the upload fails after the page is
            // gone.
            activity.onBackPressed();
            AppTestSupport.waitFor(() -> ShadowLog.getLogsForTag("Bugsnag").size() > reported);
        } finally {
            SERVER.offline = false;
        }
    }

    @Test
    public void uploadImageSendsItsParametersAndTheScaledImage() throws Exception {
        NavigationActivity activity = AppTestSupport.launch();
        RequestParams params = new RequestParams();
        params.put("profileId", "p-300");
        // A one-element array lets the anonymous handler write the result back: 0 means no reply
        // yet, -1 failure, and otherwise the HTTP status.
        int[] status = {0};
        int before = SERVER.uploads.size();
        ImageUploader.uploadImage(activity, SERVER.getUrl() + "profile/image", photo(activity), params, 0, 30, 20,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        status[0] = statusCode;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        status[0] = -1;
                    }
                });
        AppTestSupport.waitFor(() -> status[0] != 0);
        assertEquals(200, status[0]);
        assertEquals("p-300", SERVER.uploads.get(before).get("profileId"));
        // The upload is sent as upload.jpg, although the source file is a PNG.
        assertTrue(SERVER.uploads.get(before).get("file").startsWith("upload.jpg:"));
    }
}
