package au.com.entegy.evie.Core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.core.AppConfig;
import data.LinkItem;

/**
 * Keeps the entries that can show as a page: those with a title.
 */
public class ItemFilter {
    public static ArrayList<LinkItem> filter(Context context, ArrayList<LinkItem> entries) {
        ArrayList<LinkItem> result = new ArrayList<>();
        AppConfig config = AppConfig.getInstance(context);
        for (LinkItem entry : entries) {
            if (!TextUtils.isEmpty(config.getItemValue(entry, 1))) {
                result.add(entry);
            }
        }
        return result;
    }
}
