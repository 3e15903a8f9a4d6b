package au.com.entegy.evie.Core;

import android.content.Context;

/**
 * Finds a template's description by its id.
 */
public class ModuleRegistry {
    public static ItemGroup find(Context context, int templateId) {
        return ContentLoader.getModule(context, templateId);
    }
}
