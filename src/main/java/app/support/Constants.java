/*
 * Holds fixed integer ids, mostly passed to AppConfig.getTranslation as in the upload handler,
 * plus one template id, two permission bits and four logging helpers that all write under a single
 * tag.
 */
package app.support;

import android.util.Log;

import java.util.Locale;

/**
 * Translation ids of the app's own texts, other fixed ids, and logging.
 */
public class Constants {
    /**
     * Every helper below logs under this one tag, so filtering the log by it shows all of the
     * app's own messages.
     */
    private static final String TAG = "APPLOG";

    /**
     * Yes and No sit at 1058 and 1059, after the others in the block, so RELOAD_LABEL below
     * continues at 1060.
     */
    public static final int YES = 1058;
    public static final int NO = 1059;
    /**
     * The only text id outside the 1001 to 1061 block; keep new ids unique, since a reused number
     * would show another text.
     */
    public static final int UNKNOWN_ERROR = 54;
    public static final int LOGOUT_TITLE = 1001;
    public static final int LOGOUT_MESSAGE = 1002;
    public static final int LOGIN_TITLE = 1003;
    public static final int ACCOUNT_TITLE = 1004;
    public static final int DEBUG_INFO_TITLE = 1005;
    public static final int DEBUG_BUTTON_TITLE = 1006;
    public static final int DEBUG_BUTTON_DESCRIPTION = 1007;
    public static final int COOKIE_POLICY_TITLE = 1008;
    public static final int LICENCE_INFO_TITLE = 1009;
    public static final int REPORT_TITLE = 1010;
    public static final int MARK_ATTENDANCE_TITLE = 1011;
    public static final int MARK_ATTENDANCE_MESSAGE = 1012;
    public static final int REMOVE_ATTENDANCE_TITLE = 1013;
    public static final int REMOVE_ATTENDANCE_MESSAGE = 1014;
    public static final int TITLE_SYNC = 1015;
    public static final int MSG_SYNC_DONE = 1016;
    public static final int MSG_SYNC_RETRY_DONE = 1017;
    public static final int MSG_SYNC_EMPTY = 1018;
    public static final int MSG_SYNC_FAILED = 1019;
    public static final int ANSWER_HINT = 1020;
    public static final int CLEAR_ANSWER = 1021;
    public static final int REQUIRED_QUESTIONS_MISSING = 1022;
    public static final int FORM_ERROR = 1023;
    public static final int SUBMITTING = 1024;
    public static final int SUBMIT_FAILED = 1025;
    public static final int LOCATION_PERMISSION_DENIED = 1026;
    public static final int DIALOG_TOAST = 1027;
    /**
     * Looked up by the upload response handler for every failed or non-200 image upload.
     */
    public static final int UPLOAD_ERROR = 1028;
    public static final int NO_DATA_MESSAGE = 1029;
    public static final int NO_DATA_LABEL = 1030;
    public static final int NO_ITEMS_MESSAGE = 1031;
    public static final int NO_ARTICLES_MESSAGE = 1032;
    public static final int LOAD_FAILED_MESSAGE = 1033;
    public static final int PARSE_ERROR = 1034;
    public static final int OPEN_ERROR = 1035;
    public static final int EVENT_LINK_LABEL = 1036;
    public static final int FORECAST_ERROR = 1037;
    public static final int CURRENT_LABEL = 1038;
    public static final int MIN_LABEL = 1039;
    public static final int MAX_LABEL = 1040;
    public static final int DETAIL_LABEL = 1041;
    public static final int EXTRA_BUTTON_LABEL = 1042;
    public static final int STRING_POINTS = 1043;
    public static final int STRING_PLACE = 1044;
    public static final int STRING_MOBILE = 1045;
    public static final int STRING_EDIT_PROFILE = 1046;
    public static final int STRING_NO_RESULTS = 1047;
    public static final int KEY_CONTACTS_TITLE = 1048;
    public static final int NO_KEY_CONTACTS = 1049;
    public static final int ADD_CONTACT = 1050;
    public static final int IMPORT_CONTACTS_INFO = 1051;
    public static final int CONTACTS_ERROR = 1052;
    public static final int GO_PACK_LOCATION = 1053;
    public static final int GO_PACK_LOCATION_INFO = 1054;
    public static final int GO_PACK_UPDATE = 1055;
    public static final int GO_PACK_UPDATE_INFO = 1056;
    public static final int INVALID_LAYOUT_ARGUMENTS = 1057;
    public static final int RELOAD_LABEL = 1060;
    public static final int OPEN_OUTSIDE_LABEL = 1061;

    /** The template of curated profile header images. */
    public static final int PROFILE_IMAGE = 240;

    /** Permission bits of the signed-in user. */
    public static final int PERMISSION_MANAGE_MEETINGS = 1;
    /**
     * Each permission is a distinct power of two, so one user value can hold both and each is
     * tested with a bitwise and.
     */
    public static final int PERMISSION_SCHEDULE_MEETINGS = 2;

    /**
     * String.valueOf turns a null message into the text "null", so Log always gets a non-null
     * string.
     */
    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Same as log, at error level, so these lines stand out when filtering by severity.
     */
    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * With no values the format is logged as it is, so a message holding a literal % and no
     * arguments never reaches String.format and cannot throw. Locale.ENGLISH fixes digits and
     * separators, so "%.1f" with 2.5 logs "2.5" on any device locale.
     */
    public static void logDebug(String format, Object... values) {
        Log.d(TAG, values.length == 0 ? format : String.format(Locale.ENGLISH, format, values));
    }

    /**
     * Same formatting rule as logDebug, at info level.
     */
    public static void logInfo(String format, Object... values) {
        Log.i(TAG, values.length == 0 ? format : String.format(Locale.ENGLISH, format, values));
    }
}
