/*
 * Opens one shared SQLite connection to the content store and answers lookups against it. open
 * reuses the static connection while it is still open and its path is unchanged, and creates the
 * schema only when the file is new; delete closes the connection and removes the file. Each query
 * runs through one of two helpers: items, which maps rows to LinkItems, or text, which takes the
 * first column of the first row. args turns int arguments into the strings these queries bind.
 * Most lookups give null, 0 or an empty list when nothing matches.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the content store: the SQLite database that the start-up sync fills with the project's
 * templates, items, values, images and links.
 */
public class DataRepository {

    public static final String STORE_NAME = "content.db";

    /** The plainest schema for what the app reads; the server's SQL fills it. */
    static final String[] SCHEMA = {
            "CREATE TABLE versions (name TEXT PRIMARY KEY, version INTEGER)",
            "CREATE TABLE templates (templateId INTEGER PRIMARY KEY, childTemplateId INTEGER, headerType INTEGER,"
                    + " showSponsor INTEGER, notes INTEGER, favourites INTEGER, comments INTEGER, tracking INTEGER,"
                    + " itemLimit INTEGER, itemSize INTEGER)",
            "CREATE TABLE cells (templateId INTEGER, rowIndex INTEGER, position INTEGER, branch INTEGER,"
                    + " type INTEGER, key INTEGER)",
            "CREATE TABLE modules (templateId INTEGER, moduleId INTEGER, parentTemplateId INTEGER,"
                    + " parentModuleId INTEGER, sortOrder INTEGER, PRIMARY KEY (templateId, moduleId))",
            "CREATE TABLE moduleValues (templateId INTEGER, moduleId INTEGER, key INTEGER, value TEXT,"
                    + " PRIMARY KEY (templateId, moduleId, key))",
            "CREATE TABLE images (templateId INTEGER, moduleId INTEGER, key INTEGER, value TEXT,"
                    + " PRIMARY KEY (templateId, moduleId, key))",
            "CREATE TABLE links (templateId INTEGER, moduleId INTEGER, key INTEGER, linkTemplateId INTEGER,"
                    + " linkModuleId INTEGER, sortOrder INTEGER)",
            "CREATE TABLE translations (id INTEGER PRIMARY KEY, text TEXT)",
            "CREATE TABLE colours (id INTEGER PRIMARY KEY, value TEXT)",
            "CREATE TABLE flags (id INTEGER PRIMARY KEY)",
            "CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)",
            "INSERT INTO versions VALUES ('data', 0)",
            "INSERT INTO versions VALUES ('language', 0)"
    };

    /**
     * Shared by every caller; open and delete lock on the class while they replace or close it.
     */
    private static SQLiteDatabase database;
    /**
     * The path the current connection was opened on. If getDatabasePath returns a different path,
     * open reopens.
     */
    private static File databaseFile;

    public static boolean exists(Context context) {
        return context.getDatabasePath(STORE_NAME).exists();
    }

    public static synchronized SQLiteDatabase open(Context context) {
        File file = context.getDatabasePath(STORE_NAME);
        if (database == null || !database.isOpen() || !file.equals(databaseFile)) {
            databaseFile = file;
            // Checked before opening, because openOrCreateDatabase creates the file and the check
            // would then always be false.
            boolean created = !file.exists();
            // openOrCreateDatabase needs the parent directory to exist.
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            if (created) {
                for (String statement : SCHEMA) {
                    database.execSQL(statement);
                }
            }
        }
        return database;
    }

    /** Deletes the store; the next open creates it empty, at version 0. */
    public static synchronized void delete(Context context) {
        // Setting the field to null makes the next open create a fresh connection instead of
        // returning the closed handle.
        if (database != null) {
            database.close();
            database = null;
        }
        context.deleteDatabase(STORE_NAME);
    }

    private static ArrayList<LinkItem> items(Context context, String sql, String... args) {
        ArrayList<LinkItem> result = new ArrayList<>();
        // Rows must hold the template id in column 0 and the module id in column 1. They are
        // swapped here because LinkItem's constructor takes the module id first.
        try (Cursor cursor = open(context).rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                result.add(new LinkItem(cursor.getInt(1), cursor.getInt(0)));
            }
        }
        return result;
    }

    private static String text(Context context, String sql, String... args) {
        try (Cursor cursor = open(context).rawQuery(sql, args)) {
            // Null when no row matches, and also when the first column holds SQL NULL.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * rawQuery binds only strings, so args(5, 12, 202) gives {"5", "12", "202"} in the order of
     * the placeholders.
     */
    private static String[] args(int... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.toString(values[i]);
        }
        return result;
    }

    /** The items that (templateId, moduleId) links to under key, in their order. */
    public static ArrayList<LinkItem> getLinks(Context context, int templateId, int moduleId, int key) {
        return items(context, "SELECT linkTemplateId, linkModuleId FROM links WHERE templateId = ? AND moduleId = ?"
                + " AND key = ? ORDER BY sortOrder", args(templateId, moduleId, key));
    }

    public static ArrayList<LinkItem> getCategories(Context context, int templateId, int moduleId) {
        return getLinks(context, templateId, moduleId, 202);
    }

    /** The children under key that also link to an item with module id filterModuleId. */
    public static ArrayList<LinkItem> loadForModule(Context context, int key, int templateId, int moduleId, int filterModuleId) {
        // The EXISTS test checks only the linked module id, so a child matches whatever template
        // or key its link to filterModuleId is stored under.
        return items(context, "SELECT l.linkTemplateId, l.linkModuleId FROM links l WHERE l.templateId = ? AND l.moduleId = ?"
                + " AND l.key = ? AND EXISTS (SELECT 1 FROM links f WHERE f.templateId = l.linkTemplateId"
                + " AND f.moduleId = l.linkModuleId AND f.linkModuleId = ?) ORDER BY l.sortOrder",
                args(templateId, moduleId, key, filterModuleId));
    }

    /** The children under key that link to every filter item. */
    public static ArrayList<LinkItem> getFilteredChildItems(Context context, int key, int templateId, int moduleId, ArrayList filters) {
        ArrayList<LinkItem> result = new ArrayList<>();
        // Runs one query per child and filter. The inner loop stops at the first filter the child
        // lacks, and an empty filter list keeps every child.
        for (LinkItem child : getLinks(context, templateId, moduleId, key)) {
            boolean matches = true;
            for (Object filter : filters) {
                LinkItem wanted = (LinkItem) filter;
                if (text(context, "SELECT 1 FROM links WHERE templateId = ? AND moduleId = ? AND linkTemplateId = ?"
                        + " AND linkModuleId = ?", args(child.getTemplateId(), child.getModuleId(),
                        wanted.getTemplateId(), wanted.getModuleId())) == null) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(child);
            }
        }
        return result;
    }

    /** Every item of template groupId whose parent is of template templateId. */
    public static ArrayList<LinkItem> loadGroupItems(Context context, int templateId, int groupId) {
        // The placeholders take groupId first and templateId second, to match templateId and
        // parentTemplateId in the query.
        return items(context, "SELECT templateId, moduleId FROM modules WHERE templateId = ? AND parentTemplateId = ?"
                + " ORDER BY sortOrder", args(groupId, templateId));
    }

    /** Every item that (templateId, moduleId) links to, whatever the key. */
    public static ArrayList<LinkItem> getContentItems(Context context, int templateId, int moduleId) {
        // Ordering by key first keeps each key's links together, and each group is in sortOrder.
        return items(context, "SELECT linkTemplateId, linkModuleId FROM links WHERE templateId = ? AND moduleId = ?"
                + " ORDER BY key, sortOrder", args(templateId, moduleId));
    }

    public static LinkItem findContentItem(Context context, int templateId, int moduleId) {
        // The first key-107 link wins; when there is none, the item stands as its own content,
        // built with the module id first.
        ArrayList<LinkItem> items = getLinks(context, templateId, moduleId, 107);
        return items.isEmpty() ? new LinkItem(moduleId, templateId) : items.get(0);
    }

    public static LinkItem getParentItem(Context context, int templateId, int moduleId) {
        // parentTemplateId > 0 leaves out items without a parent, and for those the method returns
        // null.
        ArrayList<LinkItem> items = items(context, "SELECT parentTemplateId, parentModuleId FROM modules WHERE templateId = ?"
                + " AND moduleId = ? AND parentTemplateId > 0", args(templateId, moduleId));
        return items.isEmpty() ? null : items.get(0);
    }

    public static LinkItem getItem(Context context, int templateId, int moduleId) {
        // Builds the reference without touching the store, so it is returned even for unknown ids.
        return new LinkItem(moduleId, templateId);
    }

    /** The template of the items with this module id linked under key; key itself when none is. */
    public static int getLinkedTemplate(Context context, int key, int moduleId) {
        // The query has no ORDER BY, so when several rows match, SQLite chooses whose template
        // comes back.
        String template = text(context, "SELECT linkTemplateId FROM links WHERE key = ? AND linkModuleId = ?", args(key, moduleId));
        return template == null ? key : Integer.parseInt(template);
    }

    /** True when other items link to (templateId, moduleId). */
    public static boolean hasDependents(Context context, int templateId, int moduleId) {
        // A row that links to the pair under any key counts.
        return text(context, "SELECT 1 FROM links WHERE linkTemplateId = ? AND linkModuleId = ?",
                args(templateId, moduleId)) != null;
    }

    public static String getHeaderImage(Context context, int templateId, int moduleId) {
        String image = getImage(context, templateId, moduleId, 100);
        // Falls back to the image on module 0 of the same template, under the same key 100.
        return image != null ? image : getImage(context, templateId, 0, 100);
    }

    public static String getImage(Context context, int templateId, int moduleId, int key) {
        return text(context, "SELECT value FROM images WHERE templateId = ? AND moduleId = ? AND key = ?",
                args(templateId, moduleId, key));
    }

    /** The curated image of template templateId for a profile: the item titled with its id, else item 1. */
    public static String getValue(Context context, int templateId, String profileId) {
        // Finds the item of that template whose key-1 value equals profileId and takes its key-1
        // image.
        String image = text(context, "SELECT i.value FROM images i JOIN moduleValues v ON v.templateId = i.templateId"
                + " AND v.moduleId = i.moduleId AND v.key = 1 WHERE i.templateId = ? AND i.key = 1 AND v.value = ?",
                Integer.toString(templateId), profileId == null ? "" : profileId);
        // When no item matches, falls back to the key-1 image of item 1.
        return image != null ? image : getImage(context, templateId, 1, 1);
    }

    public static String getModuleValue(Context context, int templateId, int moduleId, int key) {
        return text(context, "SELECT value FROM moduleValues WHERE templateId = ? AND moduleId = ? AND key = ?",
                args(templateId, moduleId, key));
    }

    /** A column of the templates table, 0 when the template is unknown. */
    public static int getTemplateSetting(Context context, int templateId, String column) {
        // The column name is spliced into the SQL text rather than bound, so it must name a column
        // of templates, or rawQuery throws.
        String value = text(context, "SELECT " + column + " FROM templates WHERE templateId = ?", args(templateId));
        // An unknown template and a NULL column both give 0.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static String getTranslation(Context context, int id) {
        return text(context, "SELECT text FROM translations WHERE id = ?", args(id));
    }

    public static String getColour(Context context, int id) {
        return text(context, "SELECT value FROM colours WHERE id = ?", args(id));
    }

    public static boolean hasFlag(Context context, int id) {
        return text(context, "SELECT 1 FROM flags WHERE id = ?", args(id)) != null;
    }

    public static String getSetting(Context context, String name) {
        // The name is bound directly as the only string argument.
        return text(context, "SELECT value FROM settings WHERE name = ?", name);
    }

    public static int getVersion(Context context, String name) {
        String value = text(context, "SELECT version FROM versions WHERE name = ?", name);
        // A missing row gives 0, the same version a fresh store starts at.
        return value == null ? 0 : Integer.parseInt(value);
    }
}
