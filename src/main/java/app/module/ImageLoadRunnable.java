/*
 * When run, looks up the module's image 1. If there is one, Picasso loads it from the media URL
 * into the view, showing the placeholder until it arrives.
 */
package app.module;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.core.ApiUrls;
import app.core.AppConfig;
import co.za.StJohnsCollege.sjc.R;

/**
 * Loads the module's image (value image 1) over the placeholder.
 */
class ImageLoadRunnable implements Runnable {
    private final BaseModuleFragment fragment;
    private final ImageView imageView;

    ImageLoadRunnable(BaseModuleFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // Skipped once the fragment is detached, since AppConfig needs a context.
        if (fragment.getContext() == null) {
            return;
        }
        String image = AppConfig.getInstance(fragment.getContext()).getImage(fragment.getTemplateId(), fragment.getModuleId(), 1);
        // A null or empty image name leaves the view as it is.
        if (image != null && image.length() > 0) {
            Picasso.get().load(ApiUrls.mediaUrl + image).placeholder(R.drawable.no_dataw).into(imageView);
        }
    }
}
