/*
 * Reads an item's start and end values through AppConfig, parses them with FormatUtils, and
 * inserts one event into the calendar the provider lists first, returning the inserted row's
 * address.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/**
 * Writes an item's schedule into the device's first calendar.
 */
public class CalendarHelper {

    /** The new event's address, or null when the item has no schedule or the device no calendar. */
    public static Uri addToCalendar(Context context, int templateId, int moduleId) {
        AppConfig config = AppConfig.getInstance(context);
        // The start decides everything: an item whose value 102 is missing or fits neither date
        // pattern gets no event, and the calendar is not queried.
        Date start = FormatUtils.parse(config.getValue(templateId, moduleId, 102));
        if (start == null) {
            return null;
        }
        Date end = FormatUtils.parse(config.getValue(templateId, moduleId, 103));
        long calendarId;
        // Only the first row's id is read, and try-with-resources closes the cursor on both the
        // early return and the normal path.
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            calendarId = cursor.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, config.getValue(templateId, moduleId, 1));
        values.put(CalendarContract.Events.DESCRIPTION, config.getValue(templateId, moduleId, 2));
        values.put(CalendarContract.Events.DTSTART, start.getTime());
        // A missing or unparseable end gives a zero-length event; a start of 9:00 gives a DTEND of
        // 9:00 too.
        values.put(CalendarContract.Events.DTEND, (end != null ? end : start).getTime());
        // The device's default zone is the one SimpleDateFormat used when it parsed the start and
        // end.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }
}
