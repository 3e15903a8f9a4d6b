package app.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the store's values for display. Dates are stored as "yyyy-MM-dd HH:mm" (or
 * "yyyy-MM-dd"); an item's schedule is its start (value 102) and end (value 103).
 */
public class FormatUtils {

    static Date parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String time(Date date) {
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(date);
    }

    /** "Tue 4 Mar 2025", with ", 9:00 AM" when withTime; empty when the value is no date. */
    public static String formatDate(String value, boolean withTime) {
        Date date = parse(value);
        if (date == null) {
            return "";
        }
        String text = new SimpleDateFormat("EEE d MMM yyyy", Locale.ENGLISH).format(date);
        return withTime ? text + ", " + time(date) : text;
    }

    public static boolean hasSchedule(AppConfig config, int templateId, int moduleId) {
        return parse(config.getValue(templateId, moduleId, 102)) != null;
    }

    /** "9:00 AM - 10:30 AM", the start alone without an end, empty without a schedule. */
    public static String formatTimeRange(int templateId, int moduleId, AppConfig config) {
        Date start = parse(config.getValue(templateId, moduleId, 102));
        Date end = parse(config.getValue(templateId, moduleId, 103));
        if (start == null) {
            return "";
        }
        return end == null ? time(start) : time(start) + " - " + time(end);
    }

    /** "Tue 4 Mar, 9:00 AM - 10:30 AM". */
    public static String formatDateTime(int templateId, int moduleId, AppConfig config) {
        Date start = parse(config.getValue(templateId, moduleId, 102));
        if (start == null) {
            return "";
        }
        return new SimpleDateFormat("EEE d MMM", Locale.ENGLISH).format(start) + ", "
                + formatTimeRange(templateId, moduleId, config);
    }

    public static String formatName(String name, boolean upperCase) {
        String trimmed = name == null ? "" : name.trim();
        return upperCase ? trimmed.toUpperCase(Locale.ENGLISH) : trimmed;
    }

    /** "ff8800" and "#ff8800" both give "#ff8800". */
    public static String normalizeColor(String color) {
        String trimmed = color.trim();
        return trimmed.startsWith("#") ? trimmed : "#" + trimmed;
    }

    /** Addresses without a scheme get "http://". */
    public static String normalizeUrl(String url) {
        String trimmed = url == null ? "" : url.trim();
        return trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? trimmed : "http://" + trimmed;
    }

    /** "21.6" gives "22°C". */
    public static String temperature(String celsius) {
        return Math.round(Double.parseDouble(celsius)) + "\u00b0C";
    }

    /** 0.65 gives "65%". */
    public static String percent(double fraction) {
        return Math.round(fraction * 100) + "%";
    }

    /** The row icon for a forecast's icon name. */
    public static String iconName(String forecastIcon) {
        String[] names = {"clear-day", "clear-night", "rain", "snow", "sleet", "wind", "fog", "cloudy",
                "partly-cloudy-day", "partly-cloudy-night"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(forecastIcon)) {
                return "bi_" + (40 + i) + ".png";
            }
        }
        return "bi_47.png";
    }
}
