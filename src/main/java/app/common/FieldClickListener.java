package app.common;

import android.view.View;

import app.core.ReportLauncher;

/**
 * Opens a profile field's value by its type: 4 an address, 5 a Facebook handle, 6 a Twitter
 * handle, 7 a mobile number, 8 a website.
 */
public class FieldClickListener implements View.OnClickListener {
    private final int type;
    private final String value;

    public FieldClickListener(int type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 4:
                ReportLauncher.openMap(view.getContext(), value);
                break;
            case 5:
                ReportLauncher.openFacebook(view.getContext(), value);
                break;
            case 6:
                ReportLauncher.openTwitter(view.getContext(), value);
                break;
            case 7:
                ReportLauncher.dialPhone(view.getContext(), value);
                break;
            default:
                ReportLauncher.openWebsite(view.getContext(), value);
                break;
        }
    }
}
