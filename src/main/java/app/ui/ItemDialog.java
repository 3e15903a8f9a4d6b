/*
 * Shows an item as a system alert dialog with one OK button, reading its title and text from
 * AppConfig each time show is called.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

import app.core.AppConfig;
import app.core.NavigationActivity;
import data.LinkItem;

/**
 * A start-up message: an item's title (value 1) and text (value 2).
 */
public class ItemDialog {
    private final Context context;
    private final LinkItem item;

    public ItemDialog(Context context, NavigationActivity host, LinkItem item) {
        this.context = context;
        this.item = item;
    }

    public void show() {
        AppConfig config = AppConfig.getInstance(context);
        // The text goes through Html.fromHtml so its markup shows as formatting, while the title
        // stays plain; OK with a null listener only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(config.getItemValue(item, 1))
                .setMessage(Html.fromHtml(config.getItemValue(item, 2)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
