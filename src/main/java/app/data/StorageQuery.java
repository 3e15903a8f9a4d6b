package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * The user's own data on the device, kept apart from the content store: bookmarks, notes,
 * visits, sessions and other entries, each under a key and a type.
 */
public class StorageQuery {
    /**
     * The kinds of entry, each kept apart. The screens name 3 (messages), 6 and 7 (profile
     * connections and notes) themselves.
     */
    public static final int TYPE_SESSION = 0;
    public static final int TYPE_BOOKMARK = 1;
    public static final int TYPE_NOTE = 2;
    public static final int TYPE_VISIT_STATUS = 4;
    public static final int TYPE_BLOCKED = 5;
    public static final int TYPE_FEEDBACK_SENT = 8;
    public static final int TYPE_STATUS_CACHE = 9;
    public static final int TYPE_VISIT_COUNT = 10;
    public static final int TYPE_UPDATED = 11;
    public static final int TYPE_FAVOURITE = 12;

    private static SQLiteDatabase database;
    private static File databaseFile;

    private final SQLiteDatabase db;

    public StorageQuery(Context context) {
        db = open(context);
    }

    private static synchronized SQLiteDatabase open(Context context) {
        File file = context.getDatabasePath("user.db");
        if (database == null || !database.isOpen() || !file.equals(databaseFile)) {
            databaseFile = file;
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS stored (key TEXT, type INTEGER, text TEXT, value TEXT,"
                    + " PRIMARY KEY (key, type))");
        }
        return database;
    }

    /** The key the user's entries about an item are stored under. */
    public static String keyFor(Category item, int type) {
        return item.getTemplateId() + "," + item.getModuleId();
    }

    public StoredItem find(String key, int type) {
        try (Cursor cursor = db.rawQuery("SELECT text, value FROM stored WHERE key = ? AND type = ?",
                new String[]{key, Integer.toString(type)})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            StoredItem item = new StoredItem();
            item.key = key;
            item.type = type;
            item.text = cursor.getString(0);
            item.value = cursor.getString(1);
            return item;
        }
    }

    public void save(String key, int type, String text, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("type", type);
        values.put("text", text);
        values.put("value", value);
        db.insertWithOnConflict("stored", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String key, int type) {
        db.delete("stored", "key = ? AND type = ?", new String[]{key, Integer.toString(type)});
    }

    public int countOf(int type) {
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM stored WHERE type = ?", new String[]{Integer.toString(type)})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The keys of the entries of a type, in key order. */
    public ArrayList<String> keysOf(int type) {
        ArrayList<String> keys = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT key FROM stored WHERE type = ? ORDER BY key", new String[]{Integer.toString(type)})) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    /** True while an account session is stored. */
    public boolean hasSession() {
        return countOf(TYPE_SESSION) > 0;
    }

    /** The stored sessions' keys. */
    public ArrayList<String> getKeys() {
        return keysOf(TYPE_SESSION);
    }

    /** Ends the stored account sessions. */
    public static void reset(Context context) {
        open(context).delete("stored", "type = ?", new String[]{Integer.toString(TYPE_SESSION)});
    }
}
