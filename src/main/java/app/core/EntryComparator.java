/*
 * Sorts items by their parsed start date, placing those without a parseable start after those with
 * one, and falls back to a case-insensitive title comparison.
 */
package app.core;

import android.content.Context;

import java.util.Comparator;
import java.util.Date;

import data.LinkItem;

/**
 * Orders items by their start (value 102), unscheduled ones last, then by title.
 */
public class EntryComparator implements Comparator<LinkItem> {
    private final AppConfig config;

    public EntryComparator(Context context) {
        config = AppConfig.getInstance(context);
    }

    @Override
    public int compare(LinkItem first, LinkItem second) {
        Date a = FormatUtils.parse(config.getItemValue(first, 102));
        Date b = FormatUtils.parse(config.getItemValue(second, 102));
        // Equal starts fall through to the title, so two items that both start at 9:00 are ordered
        // by name.
        if (a != null && b != null && !a.equals(b)) {
            return a.compareTo(b);
        }
        if ((a == null) != (b == null)) {
            return a == null ? 1 : -1;
        }
        return config.getItemValue(first, 1).compareToIgnoreCase(config.getItemValue(second, 1));
    }
}
