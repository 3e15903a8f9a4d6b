package app.core;

import android.content.Context;

import com.bugsnag.android.Bugsnag;

/**
 * Reports a failed start-up sync to the error service.
 */
public class ErrorReporter {
    public static void report(Context context) {
        Bugsnag.leaveBreadcrumb("Start-up sync failed for project " + AppConfig.getInstance(context).projectId);
    }
}
