/*
 * Inserted events stay in memory, numbered by count; queries return only an _ID column, one row
 * for calendar paths; delete and update do nothing.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's calendar provider, which a device supplies and this host lacks: one
 * calendar, and the events written to it, kept in memory.
 */
public class CalendarProvider extends ContentProvider {
    public final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
        if (uri.getPath().startsWith("/calendars")) {
            cursor.addRow(new Object[]{1L});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        events.add(values);
        return ContentUris.withAppendedId(uri, events.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
