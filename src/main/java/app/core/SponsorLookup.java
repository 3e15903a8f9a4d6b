package app.core;

import android.content.Context;

/**
 * The sponsor (template 6) an item links to.
 */
public class SponsorLookup {
    public static int findSponsor(Context context, int templateId, int moduleId) {
        return AppConfig.getInstance(context).getLinkId(templateId, moduleId, 6);
    }
}
