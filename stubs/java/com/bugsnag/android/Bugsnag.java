package com.bugsnag.android;

import android.util.Log;

/**
 * Stand-in for the Bugsnag error-reporting service, which can't be reached here: breadcrumbs and
 * reported errors go to the device log instead.
 */
public final class Bugsnag {
    private static final String TAG = "Bugsnag";

    private Bugsnag() {
    }

    public static void leaveBreadcrumb(String message) {
        Log.i(TAG, message);
    }

    public static void notify(Throwable error) {
        Log.e(TAG, "Reported error", error);
    }
}
