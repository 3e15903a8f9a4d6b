package app.core;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.data.Category;
import app.data.StorageQuery;
import app.profile.ProfileCache;
import co.za.StJohnsCollege.sjc.R;
import data.DataRepository;
import data.LinkItem;

/**
 * The project's configuration as the content store and the stored profile give it: item values,
 * translations, theme colours, flags and settings, and the signed-in user.
 */
public class AppConfig {
    private static AppConfig instance;

    private final Context context;

    public String projectId;
    public String projectCode;
    public String reportingId;
    public String appKey;
    public String profileId;
    public String userId;
    public String accessToken;
    public boolean loggedIn;
    public JSONObject currentUser;
    private int accountType;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AppConfig(context.getApplicationContext());
        }
        instance.refresh();
        return instance;
    }

    private void refresh() {
        String moved = AppUtils.getStoredString(context, "KEY_PROJECT_ID");
        projectId = moved != null ? moved : context.getString(R.string.projectId);
        appKey = "app_" + projectId;
        projectCode = setting("projectCode", "");
        reportingId = setting("reportingId", "");
        ProfileStore profile = new ProfileStore();
        profile.load(context, projectId);
        profileId = userId = profile.profileId;
        accessToken = profile.sessionKey;
        loggedIn = profile.isLoggedIn();
        accountType = AppUtils.getInt(context, "KEY_ACCOUNT_TYPE");
        currentUser = loggedIn ? ProfileCache.load(context, profileId) : null;
    }

    private String setting(String name, String fallback) {
        String value = DataRepository.exists(context) ? DataRepository.getSetting(context, name) : null;
        return value != null ? value : fallback;
    }

    // Item values

    public String getValue(int templateId, int moduleId, int key) {
        String value = DataRepository.exists(context) ? DataRepository.getModuleValue(context, templateId, moduleId, key) : null;
        return value != null ? value : "";
    }

    public String getItemValue(Category item, int key) {
        return getValue(item.getTemplateId(), item.getModuleId(), key);
    }

    public boolean hasValue(int templateId, int moduleId, int key) {
        return !TextUtils.isEmpty(getValue(templateId, moduleId, key));
    }

    /** A value read as a whole number; 0 when it is missing or not a number. */
    public int getIntValue(int templateId, int moduleId, int key) {
        try {
            return Integer.parseInt(getValue(templateId, moduleId, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(Category item, int key) {
        return getIntValue(item.getTemplateId(), item.getModuleId(), key);
    }

    /** A value that is on when it reads "1". */
    public boolean getBoolean(int templateId, int moduleId, int key) {
        return "1".equals(getValue(templateId, moduleId, key));
    }

    public boolean hasFlag(Category item, int key) {
        return getBoolean(item.getTemplateId(), item.getModuleId(), key);
    }

    /** The module the item links to under key, 0 when none. */
    public int getLinkId(int templateId, int moduleId, int key) {
        if (!DataRepository.exists(context)) {
            return 0;
        }
        java.util.ArrayList<LinkItem> links = DataRepository.getLinks(context, templateId, moduleId, key);
        return links.isEmpty() ? 0 : links.get(0).getModuleId();
    }

    public int getLinkedModuleId(Category item, int key) {
        return getLinkId(item.getTemplateId(), item.getModuleId(), key);
    }

    // Images

    public String getImage(int templateId, int moduleId, int key) {
        return DataRepository.exists(context) ? DataRepository.getImage(context, templateId, moduleId, key) : null;
    }

    /** Where images named by the store are fetched from. */
    public String getImageCache() {
        return ApiUrls.mediaUrl;
    }

    /** Height over width of header images. */
    public float getHeaderRatio() {
        try {
            return Float.parseFloat(setting("headerRatio", "0.5625"));
        } catch (NumberFormatException e) {
            return 0.5625f;
        }
    }

    public int getPlaceholder() {
        return R.drawable.header_generic_2;
    }

    // Translations

    public String getTranslation(int id) {
        String text = DataRepository.exists(context) ? DataRepository.getTranslation(context, id) : null;
        return text != null ? text : "";
    }

    // Theme colours

    public int getThemeColor(int id) {
        String value = DataRepository.exists(context) ? DataRepository.getColour(context, id) : null;
        try {
            return value == null ? Color.DKGRAY : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.DKGRAY;
        }
    }

    // Flags

    public boolean hasFlag(int id) {
        return DataRepository.exists(context) && DataRepository.hasFlag(context, id);
    }

    /** The event is open while flag 1 is set. */
    public boolean isOpen() {
        return hasFlag(1);
    }

    /** Whether the item's start-up dialog was shown, as recorded under the given stored type. */
    public boolean wasShown(Category item, int type) {
        return new StorageQuery(context).find("shown-" + StorageQuery.keyFor(item, type), type) != null;
    }

    /** Records that the item's start-up dialog was shown, as wasShown reads it. */
    public void markShown(Category item, int type) {
        new StorageQuery(context).save("shown-" + StorageQuery.keyFor(item, type), type, "", "1");
    }

    // Settings and the signed-in user

    /** A project setting, or the signed-in user's field of that name. */
    public String getString(String name, String fallback) {
        if (currentUser != null && currentUser.has(name)) {
            return currentUser.optString(name, fallback);
        }
        return setting(name, fallback);
    }

    public String getToken() {
        return accessToken;
    }

    public void setToken(String token) {
        accessToken = token;
    }

    public void setAccountType(int type) {
        accountType = type;
        AppUtils.setInt(context, "KEY_ACCOUNT_TYPE", type);
    }

    public JSONObject getUser() {
        return currentUser != null ? currentUser : new JSONObject();
    }

    /** The signed-in user's profile as JSON text, "{}" without one. */
    public String profileJson() {
        return getUser().toString();
    }

    // Requests

    public static JSONObject createRequest(Context context) {
        AppConfig config = getInstance(context);
        JSONObject request = new JSONObject();
        try {
            request.put("projectId", config.projectId);
            request.put("profileId", config.profileId == null ? "" : config.profileId);
            request.put("deviceId", AppUtils.getDeviceId(context));
            request.put("token", config.accessToken == null ? "" : config.accessToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request;
    }

    public static JSONObject createRequest(Context context, int requestType) {
        JSONObject request = createRequest(context);
        try {
            request.put("requestType", requestType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return request;
    }

    /** The query that names the project, the profile and its session to the server's pages. */
    public static String getSessionQuery(Context context) {
        AppConfig config = getInstance(context);
        return "?projectId=" + encode(config.projectId) + "&profileId=" + encode(config.profileId)
                + "&token=" + encode(config.accessToken);
    }

    /** Fills the {projectId} and {profileId} placeholders of a configured address. */
    public static String resolveUrl(Context context, String url) {
        AppConfig config = getInstance(context);
        return url.replace("{projectId}", encode(config.projectId)).replace("{profileId}", encode(config.profileId));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
