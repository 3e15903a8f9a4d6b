package app.module;

import android.content.Context;

import app.core.ReportLauncher;

/**
 * Sends an email to the address that the tapped contact row shows.
 */
public class EmailClickListener extends PhoneClickListener {
    public EmailClickListener(BaseModuleFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        ReportLauncher.sendEmail(context, value);
    }
}
