/*
 * Sets up the SDK as the app starts. attachBaseContext installs MultiDex on older Android, starts
 * the activity tracker and then calls the subclass hook. onCreate registers this object for
 * activity lifecycle callbacks and then calls onSdkCreate. The callbacks keep the tracker's
 * current activity up to date. They also send any activity created before SdkLaunchActivity on to
 * that screen first.
 */
package com.garvobex.seasdk.btcore.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.UbScreen;

/**
 * ===================================================
 * * 功能描述:SDK Application 基类
 * =====================================================
 */

public abstract class BaseSdkApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set once SdkLaunchActivity is created and never cleared here, so the redirect in
     * onActivityCreated only happens until then.
     */
    public boolean hasRunSdkLaunchActivity;//SdkLaunchActivity是否运行过
    /*****
     * 设置context(修改context)
     *
     * @param base 默认上下文
     */
    @Override
    protected void attachBaseContext (Context base) {
        Log.d("stone","startTime:" + System.currentTimeMillis());
        super.attachBaseContext(base);
        // MultiDex is installed only below Lollipop, because from Lollipop on the runtime loads
        // multiple dex files itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            MultiDex.install(this);
        }
        // When no config context can be made, the tracker falls back to the plain base context, so
        // it always gets a context.
        Context config = ConfigReader.createConfigContext(base, null);
        ActivityTracker.init(config == null ? base : config);
        // The subclass hook runs last, after the tracker has been initialised.
        attachBaseSdkContext(base);
    }

    /*****
     * attachBaseSdkContext:
     * * 方法的作用 :同attachBaseContext(Context base);
     *
     * @param base 接收参数 Context 上下文
     */
    public abstract void attachBaseSdkContext (Context base);

    /**
     * Called at the end of onCreate, after the lifecycle callbacks have been registered.
     */
    public abstract void onSdkCreate();

    @Override
    public void onActivityCreated (Activity activity, Bundle bundle) {
        ActivityTracker.setCurrentActivity(activity, false);
        // The flag is set before the check below, so SdkLaunchActivity itself never triggers a
        // redirect.
        if(activity instanceof SdkLaunchActivity) {
            hasRunSdkLaunchActivity = true;
        }
        //尚未经过SdkLaunchActivity时，先启动SdkLaunchActivity
        if(!hasRunSdkLaunchActivity) {
            Intent intent = new Intent(this,SdkLaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Copies the extras of the activity's own intent so the launch screen gets the same
            // input. isDelay is set afterwards, so it overrides any copied value.
            intent.putExtras(activity.getIntent());
            intent.putExtra("isDelay",false);
            activity.startActivity(intent);
            // Zero animation resources make the switch to the launch screen show no transition.
            activity.overridePendingTransition(0, 0);
        }

    }

    @Override
    public void onActivityStarted (Activity activity) {
        ActivityTracker.setCurrentActivity(activity, false);
    }

    @Override
    public void onActivityResumed (Activity activity) {
        // Only resume passes true to the tracker; create and start pass false.
        ActivityTracker.setCurrentActivity(activity, true);
    }

    @Override
    public void onActivityPaused (Activity activity) {

    }

    @Override
    public void onActivityStopped (Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState (Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed (Activity activity) {
        ActivityTracker.removeActivity(activity);
    }

    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Window adaptation runs again on each configuration change, such as a rotation, but only
        // when there is a current activity that has a window.
        if (ActivityTracker.getCurrentActivity() != null && ActivityTracker.getCurrentActivity().getWindow() != null) {
            UbScreen.getInstance(this).adaptWindow(ActivityTracker.getCurrentActivity().getWindow());
        }
    }

    @Override
    public void onCreate () {
        super.onCreate();
        // Initialises the tracker with the application only if it still has no app context.
        if (ActivityTracker.getAppContext() == null) {
            ActivityTracker.init(this);
        }
        // Because registration happens here, the callbacks above only run for activities created
        // after onCreate.
        registerActivityLifecycleCallbacks(this);
        onSdkCreate();
    }
}
