package app.module;

import android.content.Context;

import app.core.ReportLauncher;

/**
 * Shows on a map the address that the tapped contact row shows.
 */
public class AddressClickListener extends PhoneClickListener {
    public AddressClickListener(BaseModuleFragment fragment) {
        super(fragment);
    }

    @Override
    void open(Context context, String value) {
        ReportLauncher.openMap(context, value);
    }
}
