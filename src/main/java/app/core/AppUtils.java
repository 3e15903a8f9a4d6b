/*
 * Static helpers called directly by other classes: values kept in the app's private preferences
 * file, dp and inset sizes, device and platform facts, a plugin address builder, and blocking HTTP
 * GET and POST calls. The HTTP calls return null rather than throwing on failure, so callers check
 * for null. Preference writes use apply, which saves to disk in the background while later reads
 * of the same file see the new value at once.
 */
package app.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.module.BaseModuleFragment;
import app.support.Constants;
import au.com.entegy.evie.Core.CoreLayoutArguments;
import data.DataRepository;

/**
 * Small helpers: stored preferences, sizes, device facts and plain HTTP calls.
 */
public class AppUtils {
    /**
     * Every value this class stores lives in one private preferences file under this name.
     */
    private static final String PREFERENCES = "app";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as 0.
     */
    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Gives null for a missing key, which getStoredJson and getDeviceId use to detect that nothing
     * is stored yet.
     */
    public static String getStoredString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void storeString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** Stored JSON text; an empty array when nothing is stored. */
    public static String getStoredJson(Context context, String key) {
        String json = getStoredString(context, key);
        return json != null ? json : "[]";
    }

    public static void storeJsonArray(Context context, String key, JSONArray value) {
        storeString(context, key, value.toString());
    }

    /** Drops the content store; it comes back empty at data version 0. */
    public static void clearData(Context context) {
        // The delete comes first; the open that follows starts the fresh store.
        DataRepository.delete(context);
        DataRepository.open(context);
    }

    public static int dpToPx(int dp, Context context) {
        // Converts using the screen density and truncates rather than rounds: at density 2.0, 12
        // dp gives 24 px, and at 1.5, 7 dp gives 10.5, which becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the height up as a platform dimension resource; a device without that resource
        // gives 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Space the header leaves at the top: the status bar when content draws under it. */
    public static int getTopInset(Context context) {
        // drawsUnderStatusBar always returns false, so this always gives 0.
        return drawsUnderStatusBar() ? getStatusBarHeight(context) : 0;
    }

    /** The app keeps its content below the action bar and status bar. */
    public static boolean drawsUnderStatusBar() {
        return false;
    }

    public static boolean animationsEnabled() {
        // False when animations are turned off system-wide, for example with the animator duration
        // scale set to 0.
        return ValueAnimator.areAnimatorsEnabled();
    }

    public static boolean isElevationSupported() {
        // API 21, Lollipop, is the first level with view elevation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Layouts for tablets; this app lays out for phones. */
    public static boolean isWideLayout() {
        return false;
    }

    public static String getDeviceId(Context context) {
        // The random UUID is made on the first call and read back from preferences on every later
        // call, until the app's data is cleared.
        String id = getStoredString(context, "KEY_DEVICE_ID");
        if (id == null) {
            id = UUID.randomUUID().toString();
            storeString(context, "KEY_DEVICE_ID", id);
        }
        return id;
    }

    public static String getDefaultLanguage(Context context) {
        // Uses the JVM default locale's language code, such as "en"; the context is not read.
        return Locale.getDefault().getLanguage();
    }

    public static String getPlatform(Context context) {
        return "android";
    }

    public static String getUserAgent(WebView webView) {
        // Appends " App/" and the SDK level to the WebView's own user agent; on API 30 the suffix
        // is " App/30".
        return webView.getSettings().getUserAgentString() + " App/" + Build.VERSION.SDK_INT;
    }

    public static boolean hasProfile(String profileId) {
        // An empty string counts as no profile, the same as null.
        return profileId != null && profileId.length() > 0;
    }

    public static boolean isProfileEmpty(JSONObject profile) {
        return profile == null || profile.length() == 0;
    }

    /** Internal projects have a project code starting with "INT". */
    public static boolean isInternalProject(String projectCode) {
        return projectCode != null && projectCode.startsWith("INT");
    }

    /** The English ordinal suffix: 1 gives "st", 12 gives "th", 23 gives "rd". */
    public static String ordinal(int value) {
        // Trace: 112 has lastTwo 12, so it gives "th", while 122 has lastTwo 22 and last digit 2,
        // so it gives "nd". Math.abs makes -1 give "st".
        int lastTwo = Math.abs(value) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (Math.abs(value) % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /** Copies a bundled asset to target; false when the app holds no such asset. */
    public static boolean copyFromAssets(Context context, String fileName, String target) {
        try (InputStream in = context.getAssets().open(fileName)) {
            File file = new File(target);
            // Missing parent directories of the target are created before the copy.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            return true;
        } catch (IOException e) {
            // Any I/O failure gives false, whether it comes from opening the asset or from writing
            // the target.
            return false;
        }
    }

    /** The plugin's address: its position in the module and the layout's query values. */
    public static String buildPluginUrl(Context context, BaseModuleFragment module, int top, int bottom, CoreLayoutArguments args) {
        // The session query already begins with "?", so every further value is joined with "&".
        // With top 0, bottom 3 and one argument lang=en, the address ends
        // "&top=0&bottom=3&lang=en".
        StringBuilder url = new StringBuilder(ApiUrls.getPluginUrl()).append(AppConfig.getSessionQuery(context))
                .append("&top=").append(top).append("&bottom=").append(bottom);
        try {
            // Only the layout's extra arguments are URL-encoded; top and bottom are plain numbers.
            for (Map.Entry<String, String> entry : args.additionalQueryString.entrySet()) {
                url.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // URLEncoder's UnsupportedEncodingException is a subtype of IOException. Every Java
            // platform must support UTF-8, and on a failure the address built so far is still
            // returned.
            Constants.logError(e.getMessage());
        }
        return url.toString();
    }

    /** The body of a GET, or null when the request fails or does not answer 200. */
    public static String httpGet(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each to connect and to read. A timeout is an IOException, so it also
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // read disconnects the connection in its finally block, so the caller never has to.
            return read(connection);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Any status other than 200, including 201 or 204, gives null without reading the
            // body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The body is decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    public static JSONObject fetchJson(String url) {
        try {
            String body = httpGet(url);
            // A body that is not a JSON object, such as an array, gives null, as an unparsable one
            // does.
            return body == null ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** POSTs the object as JSON; the reply's object, or null when the request fails. */
    public static JSONObject postJson(JSONObject body, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            // A POST waits up to thirty seconds for its reply, against the ten seconds a GET
            // allows.
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body must be written before read asks for the status code, since asking for
                // it sends the request.
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String reply = read(connection);
            // A non-200 reply gives null just as a network or parse error does, so callers cannot
            // tell these apart.
            return reply == null ? null : new JSONObject(reply);
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
