/*
 * Holds a single string resource id as a constant; the private constructor blocks instantiation.
 */
package com.jalsania.network;

public final class R$string {
    public static final int app_name = 2131689532;

    private R$string() {
    }
}
