/*
 * Shows an alert listing the build id and source version, the device maker and model, the Android
 * release and API level, and the API address.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import app.core.ApiUrls;
import co.za.StJohnsCollege.sjc.R;

/**
 * The build and device details, for support.
 */
public class InfoDialog {
    private final Context context;

    public InfoDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // The text is built fresh on each show, so the server address is read at that moment.
        String details = "Build: " + context.getString(R.string.buildId)
                + " (" + context.getResources().getInteger(R.integer.sourceVersion) + ")\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Server: " + ApiUrls.getApiAddress();
        // A null listener on OK just closes the dialog.
        new AlertDialog.Builder(context).setTitle("Debug info").setMessage(details)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
