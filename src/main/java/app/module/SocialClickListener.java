package app.module;

import android.content.Context;

import app.core.ReportLauncher;

/**
 * Opens the social profile that the tapped contact row shows.
 */
public class SocialClickListener extends PhoneClickListener {
    public SocialClickListener(BaseModuleFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        ReportLauncher.openFacebook(context, value);
    }
}
