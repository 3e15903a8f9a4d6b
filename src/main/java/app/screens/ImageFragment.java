/*
 * Profile image screen built on a web fragment. loadContent posts UrlLoadTask to load the profile
 * page after 300 ms. When the page asks to change the photo, the activity's image picker starts
 * with cropping on. The picked bitmap is shown in the header at once and uploaded, and
 * UploadResponseHandler reports the result. A profile response with a non-empty image field
 * reloads the header from that URL.
 */
package app.screens;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.entegy.evie.Models.ScalableImageView;

import app.core.NavigationActivity;
import base.BaseWebFragment;

import co.za.StJohnsCollege.sjc.R;

import media.ImagePicker;

import app.net.ImageUploader;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.support.Constants;
import app.core.ProfileImageTask;
import app.core.ProfileStore;

public class ImageFragment extends BaseWebFragment {

    /**
     * Bound to the looper of the thread that constructs the fragment, so UrlLoadTask runs on that
     * thread.
     */
    final Handler handler = new Handler();

    private void startImagePicker() {
        ImagePicker request = ((NavigationActivity)getActivity()).getImagePicker(this);
        request.setCropEnabled(true);

        // When flag 9 is set, the picker gets a maximum size of 1024 by 1024.
        if(AppConfig.getInstance(requireContext()).hasFlag(9)) {
            request.setMaxSize(1024, 1024);
        }
        request.start();
    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerView, ScalableImageView imageView, int drawableId) {
        imageView.setImageResource(R.drawable.header_generic_2);
    }

    @Override
    public void onImagePicked(Bitmap image) {
        ((NavigationActivity)getActivity()).getImagePicker(this).close();
        // The local bitmap is shown before the upload starts, so the header changes without
        // waiting for the server.
        showBitmap(image, false);
        AppConfig config = AppConfig.getInstance(getActivity());
        showProgress();
        // The upload sends the project id and the stored user id. The handler removes the progress
        // shown just above when the request finishes or fails.
        ImageUploader.uploadProfileImage(ApiUrls.getProfileImageUploadUrl(), image, config.projectId, ProfileStore.getUserId(getActivity()),
                new UploadResponseHandler(this));
    }

    @Override
    public void onImageUriPicked(Uri uri) {
    }

    @Override
    protected void buildSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        showSubheader(config.getTranslation(58));
    }

    @Override
    public void onImagePickCancelled() {

    }


    @Override
    public void onProfileResponse(JSONObject response) {
        try {
            String imageUrl = response.getString("image");
            // A missing image key throws JSONException, which is only logged; an empty value is
            // skipped.
            if(!TextUtils.isEmpty(imageUrl)) {
                loadImageUrl(imageUrl, true);
            }
        } catch (JSONException x) {
            Constants.log(x.getMessage());
        }
    }

    @Override
    public void loadContent() {
        handler.postDelayed(new UrlLoadTask(this), 300);
    }

    public void showBitmap(Bitmap image, boolean paused) {
        // This method and loadImageUrl do nothing unless headerHolder is an ImageView.
        if(headerHolder instanceof ImageView) {
            new ProfileImageTask(getActivity(), (ImageView)headerHolder, image, paused).execute();
        }
    }

    @Override
    public void onChangePhotoRequested(JSONObject response) {
        startImagePicker();
    }

    public void loadImageUrl(String imageUrl, boolean forceRefresh) {
        if(headerHolder instanceof ImageView) {
            // Loads through the config's image cache on the shared thread pool executor.
            new ProfileImageTask(getActivity(), AppConfig.getInstance(getActivity()).getImageCache(), imageUrl,
                    (ImageView)headerHolder, false)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
