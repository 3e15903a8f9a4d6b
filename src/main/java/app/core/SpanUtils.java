package app.core;

/**
 * A date span for a subheader: "12 Mar 2025" or "12 Mar 2025 - 14 Mar 2025".
 */
public class SpanUtils {
    public static String formatDateSpan(String start, String end) {
        String from = FormatUtils.formatDate(start, false);
        String to = FormatUtils.formatDate(end, false);
        if (to.isEmpty() || to.equals(from)) {
            return from;
        }
        return from + " - " + to;
    }
}
