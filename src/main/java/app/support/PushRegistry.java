package app.support;

import android.content.Context;

import java.util.UUID;

import app.core.AppUtils;

/**
 * This install's push registration: an id made once and kept. No push service is reached from
 * here; the id is what the app would register with one.
 */
public class PushRegistry {
    private static String pushId;

    public static void register(Context context) {
        pushId = AppUtils.getStoredString(context, "KEY_PUSH_ID");
        if (pushId == null) {
            pushId = UUID.randomUUID().toString();
            AppUtils.storeString(context, "KEY_PUSH_ID", pushId);
        }
    }

    public static String getPushId() {
        return pushId == null ? "None" : pushId;
    }
}
