/*
 * Treats each extra of the incoming broadcast as the ComponentName of the app chosen to receive a
 * share. It logs that app's label and, three seconds later, posts share success for share type 5
 * through ShareManager. Each key is handled inside its own try block. A wrong type, a null value
 * or an unknown package is printed and skipped while the remaining keys are still processed.
 */
package com.garvobex.seasdk.share.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garvobex.seasdk.share.ShareManager;

public class AndroidShareReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            try {
                // Throws ClassCastException when the extra is not a ComponentName. The catch below
                // swallows it, so no success is posted for that key.
                ComponentName componentName = (ComponentName) extras.get(key);
                final PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                String appLabel = (String) packageManager.getApplicationLabel(applicationInfo);
                Log.d("BtsdkLog_AndroidShare", "Android share selected : " + appLabel);
                // The Handler binds to the looper of the thread running onReceive, so the delayed
                // runnable runs on that same thread.
                Handler handler = new Handler();
                // Success is reported after a fixed 3000 ms, with no check on whether the chosen
                // app actually completed the share. One notification is posted for each key that
                // resolves.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //分享成功
                        ShareManager.getInstance().notifyShareSuccess(5);
                    }
                }, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
