/*
 * Builds intents from contact values and starts the matching device app, adding
 * FLAG_ACTIVITY_NEW_TASK to every external launch. Web, map and social links all go through view
 * as ACTION_VIEW. Phone numbers and email addresses use their own dial and send-to actions. open
 * instead pushes an in-app report page onto the navigation host.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.contacts.ReportFragment;

/**
 * Hands contact values and links to the device's apps, and opens pages inside the app.
 */
public class ReportLauncher {

    private static void view(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void sendEmail(Context context, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWebsite(Context context, String url) {
        view(context, FormatUtils.normalizeUrl(url));
    }

    public static void openMap(Context context, String place) {
        // geo:0,0?q= asks the map app to search for the encoded text rather than show fixed
        // coordinates; "12 Main St" becomes geo:0,0?q=12%20Main%20St.
        view(context, "geo:0,0?q=" + Uri.encode(place.trim()));
    }

    public static void openFacebook(Context context, String handle) {
        // After trimming, only one leading @ is dropped, so " @example " opens
        // facebook.com/example.
        view(context, "https://www.facebook.com/" + handle.trim().replaceFirst("^@", ""));
    }

    public static void openTwitter(Context context, String handle) {
        view(context, "https://twitter.com/" + handle.trim().replaceFirst("^@", ""));
    }

    /** Opens a page of the server's inside the app, titled, at the given position. */
    public static void open(NavigationActivity host, String title, String url, int position) {
        host.pushFragment(ReportFragment.create(title, url), position, true);
    }
}
