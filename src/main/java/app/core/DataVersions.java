package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.DataRepository;

/**
 * The versions of the content store and the SQL that brings it up to date.
 */
public class DataVersions {

    /** [data version, element count, language version]; all -1 when there is no store yet. */
    public int[] load(Context context) {
        return getVersions(context);
    }

    public static int[] getVersions(Context context) {
        if (!DataRepository.exists(context)) {
            return new int[]{-1, -1, -1};
        }
        return new int[]{DataRepository.getVersion(context, "data"),
                AppUtils.getInt(context, "KEY_PROJECT_ELEMENTS_" + AppConfig.getInstance(context).projectId),
                DataRepository.getVersion(context, "language")};
    }

    /**
     * Runs the server's commands in one transaction. Each is {"sql": ..., "args": [...]}, its
     * values passed as parameters; any failure leaves the store as it was.
     */
    public void apply(Context context, JSONArray sqlCommands) throws JSONException {
        SQLiteDatabase db = DataRepository.open(context);
        db.beginTransaction();
        try {
            for (int i = 0; i < sqlCommands.length(); i++) {
                JSONObject command = sqlCommands.getJSONObject(i);
                JSONArray args = command.optJSONArray("args");
                Object[] values = new Object[args == null ? 0 : args.length()];
                for (int a = 0; a < values.length; a++) {
                    values[a] = args.isNull(a) ? null : args.get(a);
                }
                db.execSQL(command.getString("sql"), values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
