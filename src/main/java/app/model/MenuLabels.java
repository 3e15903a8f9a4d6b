package app.model;

import android.content.Context;

import app.core.AppConfig;

/**
 * The label of a template's bookmarks: the template's own title, value 1 of its module 0.
 */
public class MenuLabels {
    public static String getLabel(Context context, int templateId) {
        return AppConfig.getInstance(context).getValue(templateId, 0, 1);
    }
}
