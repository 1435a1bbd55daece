/*
 * Holds one Context for the process: the first initialize call wins, later calls are ignored, and
 * getInstance returns null until initialize has run.
 */
package com.jalsania.datasdk.util;

import android.content.Context;

public class ContextUtil {
    private Context context;
    private static ContextUtil instance;
    private ContextUtil(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ContextUtil(context);
        }
    }

    public static ContextUtil getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
