package com.google.firebase.messaging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's entry point (not on Maven Central): getToken answers the
 * install's token, made at random and kept in the app's preferences ("firebase_messaging") until
 * the service is told to renew it.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Context app = application();
        if (app == null) {
            return Tasks.forException(new IllegalStateException("no application"));
        }
        return Tasks.forResult(token(app, false));
    }

    /** The kept token, made anew when there is none or when renew is set. */
    synchronized String token(Context context, boolean renew) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null || renew) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    /** The process's application, as the platform records it (FCM gets it from its own start-up). */
    @SuppressLint("PrivateApi")
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
