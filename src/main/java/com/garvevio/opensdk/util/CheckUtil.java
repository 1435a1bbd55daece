package com.garvevio.opensdk.util;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空值检查。
 */
public class CheckUtil {

    /**
     * False for null, an empty text, an empty JSON object or array; true for anything else.
     */
    public static boolean isNotEmpty(Object value) {
        if (value == null) {
            return false;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() > 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() > 0;
        }
        return true;
    }

    public static boolean isPresent(Object value) {
        return isNotEmpty(value);
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    /**
     * True for null or a text of white space only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmptyUri(Uri uri) {
        return uri == null || uri.toString().isEmpty();
    }

    /**
     * The value as text; null gives "".
     */
    public static String asString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
