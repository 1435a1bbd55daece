/*
 * Keeps one shared Gson, created on the first getInstance call through the holder class, with HTML
 * escaping turned off so characters such as <, > and = are written as they are.
 */
package com.garvobex.seasdk.btcore.common.util.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * tool for json
 *
 */

public class GsonUtil {

    private Gson gson;

    public static GsonUtil getInstance() {
        return GsonUtil.InstanceHolder.INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }

    private GsonUtil() {
        final GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    private static class InstanceHolder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }
}
