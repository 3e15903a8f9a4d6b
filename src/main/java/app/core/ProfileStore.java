package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import app.profile.ProfileCache;

/**
 * The signed-in profile kept on the device: who it is, for which project, its session and its
 * language.
 */
public class ProfileStore {
    private static final String PREFERENCES = "profile";

    public String profileId = "";
    public String projectId = "";
    public String sessionKey = "";
    public String language = "";

    /**
     * Loads the stored profile when it belongs to owner, a project id or a profile id; otherwise
     * the fields stay empty. The language falls back to the device's.
     */
    public void load(Context context, String owner) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String storedProfile = preferences.getString("profileId", "");
        String storedProject = preferences.getString("projectId", "");
        if (owner != null && (owner.equals(storedProject) || owner.equals(storedProfile))) {
            profileId = storedProfile;
            projectId = storedProject;
            sessionKey = preferences.getString("sessionKey", "");
        }
        language = preferences.getString("language", AppUtils.getDefaultLanguage(context));
    }

    /** Loads the profile for value; true when there is one. */
    public boolean checkProfile(Context context, String value) {
        load(context, value);
        return hasProfile();
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("profileId", profileId)
                .putString("projectId", projectId)
                .putString("sessionKey", sessionKey)
                .putString("language", language)
                .apply();
    }

    public boolean hasProfile() {
        return !TextUtils.isEmpty(profileId);
    }

    public boolean isLoggedIn() {
        return hasProfile() && !TextUtils.isEmpty(sessionKey);
    }

    public static String getUserId(Context context) {
        return AppConfig.getInstance(context).userId;
    }

    /** The signed-in user's cached profile; empty when there is none. */
    public static JSONObject getProfile(Context context) {
        AppConfig config = AppConfig.getInstance(context);
        JSONObject profile = config.loggedIn ? ProfileCache.load(context, config.profileId) : null;
        return profile != null ? profile : new JSONObject();
    }
}
