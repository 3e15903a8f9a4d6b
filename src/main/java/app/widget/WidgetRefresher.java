package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the app's home-screen widgets to redraw after the bookmarks change.
 */
public class WidgetRefresher {
    public static void refresh(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
