package app.core;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/**
 * Whether the device runs an accessibility service, so the menu offers its accessibility page.
 */
public class AccessUtils {
    public static boolean check(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
