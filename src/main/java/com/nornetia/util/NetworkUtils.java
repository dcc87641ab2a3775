/*
 * Builds request headers and server URLs and reports network state for the networking layer.
 * Header setup reads the locale, the user agent and the stored access token. URL helpers add
 * encoded path segments to the service base URL through Android's Uri builder. They rewrite a
 * query by removing a key before appending its new value. The connectivity checks read the active
 * network from the system service, and ping issues a timed HEAD request; all members are static.
 */
package com.nornetia.util;

import android.content.ContentUris;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.nornetia.MyApplication;
import com.nornetia.network.UrlParameter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NetworkUtils {

    /**
     * Mutates the given map in place and overwrites any existing entries with the same names. A
     * locale string such as "fr_FR" becomes "fr-FR" for Accept-Language. Authorization is added
     * only when an access token is stored, as "Bearer " followed by the token.
     */
    public static void setHttpHeaders(Map<String, String> headers) {
        if (!TextUtils.isEmpty(getUserAgent())) {
            headers.put("User-Agent", getUserAgent());
        }

        String language = CompatUtils.getLocaleToString();
        if (language.contains("_")) {
            language = language.replace('_', '-');
        }

        headers.put("Accept-Language", language);
        if (!TextUtils.isEmpty(MyApplication.getInstance().getDataHolder().getUserAccessToken())) {
            headers
                .put("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
        }
    }

    /**
     * Fills a temporary map through the Map overload and copies each entry into the bundle as a
     * string, so both overloads produce the same headers.
     */
    public static void setHttpHeaders(Bundle headers) {
        Map<String, String> map = new HashMap<>();
        setHttpHeaders(map);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            headers.putString(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Combines the app version name, the Android release, the manufacturer and model, and the
     * device id into one parenthesized string.
     */
    public static String getUserAgent() {
        return "fitapp(com.example.programs/" + HelpUtils.getApplicationVersionName() + "; Android "
            + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + "/" + Build.MODEL + ";"
            + HelpUtils.getDeviceID() + ")";
    }

    /**
     * Each action is appended as an encoded path segment, and empty actions are skipped. Service
     * "users" with actions "me" and "photo" ends in /users/me/photo, and with no actions the bare
     * service URL is returned.
     */
    public static String getBaseServerUrl(String serviceName, String... actions) {
        String url = "https://api.fitness-app.example/v1/" + serviceName;
        if (actions != null) {
            for (String action : actions) {
                url = NetworkUtils.formatUrlPath(url, action);
            }
        }
        return url;
    }

    /**
     * The one-argument call resolves to the varargs version with an empty array, which returns
     * just the service URL. The id is then joined with a plain slash.
     */
    private static String getBaseServerUrl(String serviceName, int parentId) {
        return getBaseServerUrl(serviceName) + "/" + parentId;
    }

    /**
     * The int id is appended first, then every non-empty management segment; service "programs",
     * id 42 and "copy" end in /programs/42/copy.
     */
    public static String getBaseServerUrl(String serviceName, int parentId, String... management) {
        return addManagement(getBaseServerUrl(serviceName, parentId), management);
    }

    public static String getBaseServerUrl(String serviceName, long parentId) {
        return getBaseServerUrl(serviceName) + "/" + parentId;
    }

    public static String getBaseServerUrl(String serviceName, long parentId, String... management) {
        return addManagement(getBaseServerUrl(serviceName, parentId), management);
    }

    private static String addManagement(String url, String... manages) {
        String urlWithManagement = url;
        if (manages != null) {
            for (String action : manages) {
                // action can be null or empty
                if (!TextUtils.isEmpty(action)) {
                    urlWithManagement = formatUrlPath(urlWithManagement, action);
                }
            }
        }
        return urlWithManagement;
    }

    /**
     * A call with two Strings binds here rather than to the varargs version. The path is therefore
     * joined unencoded after a slash and may carry several segments, and a null or empty path adds
     * nothing.
     */
    public static String getBaseServerUrl(String serviceName, String path) {
        return getBaseServerUrl(serviceName) + (!TextUtils.isEmpty(path) ? "/" + path : "");
    }

    /**
     * Get all parameters from a URL, or null if the URL is empty or cannot be parsed
     */
    public static List<UrlParameter> getParametersFromUrl(String urlString) {
        // Each "&"-separated pair is split on "=", so "a=1&b=2" gives (a,1) and (b,2), and in
        // "a=b=c" the value kept is "b". Any failure returns null for the whole URL: a URL without
        // a query makes getQuery return null, and a pair without "=" throws on index 1. Values are
        // not URL-decoded.
        UrlParameter parameter = null;
        List<UrlParameter> parameters = null;
        try {
            if (!TextUtils.isEmpty(urlString)) {
                // Extract
                URL url = new URL(urlString);
                // Parse query string to get parameters
                String[] keyValues = url.getQuery().split("&");
                // Parse parameters
                parameters = new ArrayList<UrlParameter>();
                for (String keyValue : keyValues) {
                    String key = keyValue.split("=")[0];
                    String value = keyValue.split("=")[1];
                    // Add parameter
                    parameter = new UrlParameter(key, value);
                    parameters.add(parameter);
                }
            }
        } catch (Exception e) {
            parameters = null;
        }
        return parameters;
    }

    /**
     * Format all parameters from a URL
     */
    public static String formatUrlParameters(String urlString, List<UrlParameter> parameters) {
        Uri uri;
        // A null or empty list returns the URL untouched.
        if (parameters != null && parameters.size() > 0) {
            uri = Uri.parse(urlString);
            // Every listed name is removed before anything is appended, so each key appears once
            // and an existing value is replaced rather than duplicated. The surviving original
            // parameters come first, and the new ones follow in list order.
            for (UrlParameter parameter : parameters) {
                uri = removeUriParameter(uri, parameter.name);
            }
            // Rebuild URL
            Builder builder = uri.buildUpon();
            // Parse
            for (UrlParameter parameter : parameters) {
                builder.appendQueryParameter(parameter.name, parameter.value);
            }
            urlString = builder.toString();
        }
        return urlString;
    }

    /**
     * Remove parameter from Uri
     */
    public static Uri removeUriParameter(Uri uri, String key) {
        // Rebuilds the query without the key. getQueryParameterNames lists each name once and
        // getQueryParameter returns only the first value, so repeated keys such as "t=1&t=2"
        // collapse to "t=1" even when they are not the key removed.
        Set<String> params = uri.getQueryParameterNames();
        Builder builder = uri.buildUpon().clearQuery();
        if (params != null && params.size() > 0) {
            for (String param : params) {
                if (!StringUtils.equals(param, key)) {
                    builder.appendQueryParameter(param, uri.getQueryParameter(param));
                }
            }
        }
        return builder.build();
    }

    /**
     * Add a parameter to a URL
     */
    public static String formatUrlParameters(String urlString, String key, String value) {
        // A null or empty URL is treated as "", so the result may be only a query string.
        if (TextUtils.isEmpty(urlString)) {
            urlString = "";
        }
        // An empty filter_id leaves the URL unchanged, including any existing filter_id. An empty
        // value for any other key deletes that parameter: ("list?page=2", "page", "") gives
        // "list".
        if (StringUtils.equals(key, "filter_id") &&
                value != null && value.equals("")) {
            return urlString;
        }

        Uri uri = Uri.parse(urlString);
        if (!TextUtils.isEmpty(key)) {
            uri = removeUriParameter(uri, key);
        }
        Builder builder = uri.buildUpon();
        // The key was removed first, so the new value replaces any old one instead of adding a
        // second entry.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
        urlString = builder.toString();
        return urlString;
    }

    /**
     * Add a parameter to a URL
     */
    public static String formatUrlParameters(String urlString, String key, boolean value) {
        String valueString = Boolean.toString(value);
        return formatUrlParameters(urlString, key, valueString);
    }

    public static String formatUrlParameters(String urlString, String key, int value) {
        String valueString = Integer.toString(value);
        return formatUrlParameters(urlString, key, valueString);
    }

    public static String formatUrlParameters(String urlString, String key, double value) {
        // Double.toString writes 2.0 as "2.0" and large values in exponent form, such as "1.0E7".
        String valueString = Double.toString(value);
        return formatUrlParameters(urlString, key, valueString);
    }

    public static String formatUrlParameters(String urlString, String key, long value) {
        String valueString = Long.toString(value);
        return formatUrlParameters(urlString, key, valueString);
    }

    /**
     * Joins the values with commas, so 48.85 and 2.35 give "48.85,2.35". No values give an empty
     * string, which removes the key. A call with a single double binds to the non-varargs double
     * overload instead.
     */
    public static String formatUrlParameters(String urlString, String key, double... values) {
        StringBuilder stringBuilder = new StringBuilder();
        for (double value : values) {
            // An empty builder marks the first value, so no leading comma is written.
            if (!TextUtils.isEmpty(stringBuilder)) {
                stringBuilder.append(",");
            }
            stringBuilder.append(value);
        }
        String valueString = stringBuilder.toString();
        return formatUrlParameters(urlString, key, valueString);
    }

    /**
     * ContentUris.appendId adds the identifier as a path segment; for example, 7 turns .../items
     * into .../items/7.
     */
    private static String formatUrlParameters(String urlString, long identifier) {
        // Build
        Builder builder = Uri.parse(urlString).buildUpon();
        ContentUris.appendId(builder, identifier);
        // Append
        urlString = builder.toString();
        return urlString;
    }

    /**
     * The identifier segment goes before the extra paths, so id 7 and "share" give .../7/share.
     */
    public static String formatUrlParameters(String urlString, long identifier, String... paths) {
        // Parse
        urlString = formatUrlParameters(urlString, identifier);
        // Build
        Builder builder = Uri.parse(urlString).buildUpon();
        if (paths != null) {
            for (String path : paths) {
                builder.appendPath(path);
            }
        }
        // Append
        urlString = builder.toString();
        return urlString;
    }

    /**
     * Appends path segments, not query parameters. A call with exactly two strings after the URL
     * binds to the key/value overload instead.
     */
    public static String formatUrlParameters(String urlString, String... paths) {
        Builder builder = Uri.parse(urlString).buildUpon();
        if (paths != null) {
            for (String path : paths) {
                builder.appendPath(path);
            }
        }
        // Append
        urlString = builder.toString();
        return urlString;
    }

    public static String formatUrlPath(String urlString, int path) {
        // Build
        Builder builder = Uri.parse(urlString).buildUpon();
        builder.appendPath(Integer.toString(path));
        // Append
        urlString = builder.toString();
        return urlString;
    }

    public static String formatUrlPath(String urlString, long path) {
        // Build
        Builder builder = Uri.parse(urlString).buildUpon();
        builder.appendPath(Long.toString(path));
        // Append
        urlString = builder.toString();
        return urlString;
    }

    /**
     * Empty segments are skipped, so callers can pass optional parts. appendPath encodes the text,
     * so a "/" inside it does not start a new segment.
     */
    public static String formatUrlPath(String urlString, String action) {
        if (!TextUtils.isEmpty(action)) {
            // Build
            Builder builder = Uri.parse(urlString).buildUpon();
            builder.appendPath(action);
            // Append
            urlString = builder.toString();
        }
        return urlString;
    }

    // Checks the type of the active network connection.
    private static ConnectivityStatus getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile types count as connected. No active network, or any other type
        // such as Ethernet, reports OFFLINE.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return ConnectivityStatus.WIFI_CONNECTED;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return ConnectivityStatus.MOBILE_CONNECTED;
        }
        return ConnectivityStatus.OFFLINE;
    }

    public static boolean isConnectivityAvailable() {
        // Uses the application context, so this check needs no activity.
        Context context = MyApplication.getInstance().getApplicationContext();
        ConnectivityStatus status = getConnectivityStatus(context);
        return (status == ConnectivityStatus.MOBILE_CONNECTED || status == ConnectivityStatus.WIFI_CONNECTED);
    }

    public static boolean isWifiConnectivityAvailable() {
        Context context = MyApplication.getInstance().getApplicationContext();
        ConnectivityStatus status = getConnectivityStatus(context);
        return (status == ConnectivityStatus.WIFI_CONNECTED);
    }

    public static boolean ping(String url, int timeout) {
        // Only a leading "https" is rewritten to "http". The timeout is in milliseconds and
        // applies to both the connect and the read.
        url = url.replaceFirst("^https", "http");

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setConnectTimeout(timeout);
            urlConnection.setReadTimeout(timeout);
            // HEAD asks only for the status line and headers, not the body.
            urlConnection.setRequestMethod("HEAD");
            urlConnection.setRequestProperty("Accept-Encoding", "");
            int responseCode = urlConnection.getResponseCode();

            // Any 2xx or 3xx status counts as reachable, while 404 or 500 gives false.
            return (200 <= responseCode && responseCode <= 399);

        } catch (IOException exception) {
            // Timeouts, malformed URLs and refused connections arrive as IOException subclasses
            // and return false.
            exception.printStackTrace();
            return false;
        } finally {
            // The connection is released on every path, including the early returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
