/*
 * Eagerly created singleton with a private constructor and no state or other methods.
 */
package com.jalsania.datasdk.util;

public class BitmapCache {

    private static BitmapCache instance = new BitmapCache();

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return instance;
    }

}
