package com.garvevio.opensdk.util;

import android.net.Uri;

import java.util.Map;

/**
 * 清理请求头的值、拼接 URL 参数。
 */
public class Sanitizer {

    /**
     * Keeps printable ASCII only, so the value can go into an HTTP header; null gives "".
     */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds each entry to the URL's query, encoded; a null or empty URL comes back as it was.
     */
    public static String appendParams(String url, Map<String, Object> params) {
        if (url == null || url.isEmpty() || params == null) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
