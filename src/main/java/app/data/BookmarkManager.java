/*
 * Stores bookmarks as user-store entries of the bookmark type, each keyed "templateId,moduleId"
 * with the template id as its value. Setting a bookmark saves or deletes one entry. The listing
 * methods read every bookmark key back and split it on the comma, so they depend on keyFor's
 * format.
 */
package app.data;

import android.content.Context;

import java.util.ArrayList;

import app.core.AppConfig;

/**
 * The user's bookmarks, kept per item in the user store.
 */
public class BookmarkManager {

    public static boolean isBookmarked(Context context, Category item) {
        return new StorageQuery(context).find(StorageQuery.keyFor(item, StorageQuery.TYPE_BOOKMARK), StorageQuery.TYPE_BOOKMARK) != null;
    }

    public static void setBookmarked(Context context, Category item, boolean bookmarked) {
        StorageQuery query = new StorageQuery(context);
        String key = StorageQuery.keyFor(item, StorageQuery.TYPE_BOOKMARK);
        if (bookmarked) {
            // Saving the same key again replaces the row, so bookmarking twice still leaves one
            // entry.
            query.save(key, StorageQuery.TYPE_BOOKMARK, "", Integer.toString(item.getTemplateId()));
        } else {
            query.delete(key, StorageQuery.TYPE_BOOKMARK);
        }
    }

    /** Bookmarks can't change while the schedule is locked (flag 5507). */
    public static boolean isLocked(Context context, Category item) {
        // The item is not consulted; the lock is one app-wide flag.
        return AppConfig.getInstance(context).hasFlag(5507);
    }

    /** The templates that hold bookmarked items, in ascending order. */
    public static ArrayList<Integer> getBookmarks(Context context) {
        ArrayList<Integer> templates = new ArrayList<>();
        for (String key : new StorageQuery(context).keysOf(StorageQuery.TYPE_BOOKMARK)) {
            // Keys come back in text order, so "10,3" sorts before "9,1"; the sort below restores
            // numeric order, turning [10, 9] into [9, 10].
            int templateId = Integer.parseInt(key.substring(0, key.indexOf(',')));
            if (!templates.contains(templateId)) {
                templates.add(templateId);
            }
        }
        java.util.Collections.sort(templates);
        return templates;
    }

    /** The bookmarked items of a template. */
    public static ArrayList<data.LinkItem> getBookmarkedItems(Context context, int templateId) {
        ArrayList<data.LinkItem> items = new ArrayList<>();
        for (String key : new StorageQuery(context).keysOf(StorageQuery.TYPE_BOOKMARK)) {
            String[] parts = key.split(",");
            if (Integer.parseInt(parts[0]) == templateId) {
                // LinkItem takes the module id first, then the template id, so key "4,17" gives
                // module 17 of template 4.
                items.add(new data.LinkItem(Integer.parseInt(parts[1]), templateId));
            }
        }
        return items;
    }
}
