/*
 * Application-level setup: hands the base context and the created application to the ArielFunSdk
 * singleton, and gives AndroidToUnity the application context.
 */
package com.norneto.ariel;

import android.content.Context;
import android.util.Log;

import com.norneto.basex.AndroidToUnity;

import app.application.SdkApplication;

public class ArielApplication extends SdkApplication {
    @Override
    protected void attachBaseContext(Context base) {
        // The SDK receives the base context only after the superclass has attached it.
        super.attachBaseContext(base);
        ArielFunSdk.getInstance().attachBaseContext(this,base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("x3", ">>> x3 application onCreate!");
        // AndroidToUnity gets the context before initApplication runs.
        AndroidToUnity.SetApplicationContent(this.getApplicationContext());
        ArielFunSdk.getInstance().initApplication(this);
    }
}
