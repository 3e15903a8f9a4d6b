package app.module;

import android.content.Context;

import app.core.ReportLauncher;

/**
 * Opens the website that the tapped contact row shows.
 */
public class WebsiteClickListener extends PhoneClickListener {
    public WebsiteClickListener(BaseModuleFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        ReportLauncher.openWebsite(context, value);
    }
}
