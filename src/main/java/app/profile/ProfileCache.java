/*
 * Keeps each profile's JSON text in private shared preferences keyed by profile id, and parses it
 * back on load.
 */
package app.profile;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last profile object the server sent for each profile id.
 */
public class ProfileCache {
    private static final String PREFERENCES = "profiles";

    public static void save(Context context, String profileId, String profileJson) {
        // A later save under the same id replaces the text; apply writes it in the background.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(profileId, profileJson).apply();
    }

    public static JSONObject load(Context context, String profileId) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(profileId, null);
        try {
            // A missing id and text that does not parse both give null.
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
