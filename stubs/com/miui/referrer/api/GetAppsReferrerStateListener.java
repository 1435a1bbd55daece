package com.miui.referrer.api;

/**
 * Stand-in for the one type of Xiaomi's GetApps install-referrer library (not on Maven Central)
 * that AppsFlyer's classes name in a signature, so that they load on the JVM. The library's client
 * stays absent, so AppsFlyer finds no GetApps referrer and goes on without it.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
