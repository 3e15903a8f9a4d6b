/*
 * Builds every server address by appending a fixed path to one base address, so changing the base
 * moves them all. The base is read once, when the class is initialised, and is kept in static
 * finals.
 */
package app.core;

/**
 * The server's addresses. The base address is a setting: the system property "server.url", so a
 * run points it at the server it uses.
 */
public class ApiUrls {
    /**
     * Without the property, the built-in default base is used. The base must end with a slash
     * because each path is appended directly: with a base ending in "/", "init" becomes base plus
     * "init", while a base without the slash would run the host into the path.
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://localhost:8080/");
    /**
     * mediaUrl, IMAGE_BASE_URL and imageBaseUrl all hold the same string, the base plus "media/".
     */
    public static final String mediaUrl = BASE_URL + "media/";
    public static final String IMAGE_BASE_URL = mediaUrl;
    public static final String imageBaseUrl = mediaUrl;

    public static String getApiAddress() {
        return BASE_URL;
    }

    /**
     * getBaseUrl is not the bare base: it adds "page/", the same prefix the page addresses below
     * use.
     */
    public static String getBaseUrl() {
        return BASE_URL + "page/";
    }

    public static String getInitUrl() {
        return BASE_URL + "init";
    }

    public static String statusCheckUrl() {
        return BASE_URL + "status";
    }

    /**
     * getSyncUrl and statusCheckUrl give the same address, the base plus "status".
     */
    public static String getSyncUrl() {
        return BASE_URL + "status";
    }

    public static String getProfileUrl() {
        return BASE_URL + "profile";
    }

    public static String getLogoutUrl() {
        return BASE_URL + "logout";
    }

    public static String getFeedbackSubmitUrl() {
        return BASE_URL + "feedback";
    }

    public static String getProfileImageUploadUrl() {
        return BASE_URL + "profile/image";
    }

    public static String getWebPageUrl() {
        return BASE_URL + "page/web";
    }

    public static String getExternalPageUrl() {
        return BASE_URL + "page/external";
    }

    public static String getPageUrl() {
        return BASE_URL + "page/session";
    }

    public static String getProfilePageUrl() {
        return BASE_URL + "page/profile";
    }

    public static String getReportUrl() {
        return BASE_URL + "page/report";
    }

    public static String getArticlesUrl() {
        return BASE_URL + "articles";
    }

    public static String getPluginUrl() {
        return BASE_URL + "plugin";
    }

    /**
     * The files and forecast addresses end with a slash, ready for a further path segment.
     */
    public static String getFilesUrl() {
        return BASE_URL + "files/";
    }

    public static String getAttendanceUrl() {
        return BASE_URL + "attendance";
    }

    public static String getStatusMapUrl() {
        return BASE_URL + "statusmap";
    }

    public static String getForecastUrl() {
        return BASE_URL + "forecast/";
    }
}
