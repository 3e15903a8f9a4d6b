/*
 * Records feedback submissions in StorageQuery under one type, keyed by the form and the item it
 * refers to, and answers whether such a record exists.
 */
package app.util;

import android.content.Context;

import java.util.Locale;

import app.data.StorageQuery;

/**
 * Which feedback forms were sent, per form and the item they were about.
 */
public class FeedbackStatusStore {
    private static final int TYPE = StorageQuery.TYPE_FEEDBACK_SENT;

    /**
     * For template 201, module 7, reference 30 and 12 the key is "201,7:30,12"; Locale.ENGLISH
     * keeps the digits ASCII.
     */
    private static String key(int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        return String.format(Locale.ENGLISH, "%d,%d:%d,%d", templateId, moduleId, referenceTemplateId, referenceModuleId);
    }

    public static void markSubmitted(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        new StorageQuery(context).save(key(templateId, moduleId, referenceTemplateId, referenceModuleId), TYPE, "", "1");
    }

    public static boolean isSubmittedStatus(Context context, int templateId, int moduleId, int referenceTemplateId, int referenceModuleId) {
        // Any stored row counts as submitted; the saved "1" is never read back.
        return new StorageQuery(context).find(key(templateId, moduleId, referenceTemplateId, referenceModuleId), TYPE) != null;
    }
}
