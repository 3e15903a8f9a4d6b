/*
 * Keeps one on/off setting per key in the "gopack" shared preferences file; every read goes to the
 * file, a missing key reads as false, and links with the same key share one value.
 */
package gopack;

import android.content.Context;

/**
 * A switch of the GoPack screen, kept on the device under its key.
 */
public class GoPackLink {
    private final Context context;
    private final String title;
    private final String key;

    public GoPackLink(Context context, String title, String key) {
        this.context = context;
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return context.getSharedPreferences("gopack", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public void setEnabled(boolean enabled) {
        context.getSharedPreferences("gopack", Context.MODE_PRIVATE).edit().putBoolean(key, enabled).apply();
    }
}
