/*
 * Runs the app's SDK startup once the SDK base has been created. It sets up the shared context and
 * activity tracking, records the core SDK version, starts the channel pre-request when needed, and
 * loads debug and log settings on a worker thread. It then announces application creation over
 * EventBridge, clears cached user and role state, and registers a crash handler last.
 */
package app.application;

import android.content.Context;
import android.util.Log;

import com.jalsania.datasdk.util.ContextUtil;
import com.garvobex.onesdk.frame.FrameManager;
import com.garvobex.seasdk.btcore.common.util.DebugUtils;

import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.MemoryCache;
import app.core.RoleInfoCache;
import app.core.SdkLogHelper;
import app.core.ThreadUtils;
import app.channel.AppChannelManager;
import event.EventBridge;
import app.logan.LoganSdk;
import app.util.MapUtils;
import sdk.LifecycleEvent;

public class SdkApplication extends BaseSdkApplication {
    @Override
    public void attachBaseSdkContext(Context base) {
        super.attachBaseSdkContext(base);
    }

    @Override
    public void onSdkCreate() {
        // ContextUtil is set up first because the worker task below reads the context back through
        // ContextUtil.getInstance().
        ContextUtil.initialize(this);
        ActivityTracker.init(this);
        super.onSdkCreate();
        // The version from MapUtils is handed to the FrameManager singleton for this application.
        String sdkCoreVersion = MapUtils.getSdkVersion();
        FrameManager.getInstance(this).setSdkCoreVersion(sdkCoreVersion);
        // The channel pre-request starts only when the cached channel definition is missing or
        // stale; a fresh one is used as it is for this launch.
        if (!AppChannelManager.isChannelReady())
        {
            AppChannelManager.getInstance(this).startPreRequest();
        }
        // Load debug configuration off the main thread
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // The log config is set before SdkLogHelper.init in the same task, so the helper
                // starts after the settings are in place.
                DebugUtils.getInstance().setLogConfig(ConfigReader.getConfig("sdkLogConfig"));
                DebugUtils.getInstance().setCodeConfig(ConfigReader.getConfig("sdkCodeConfig"));
                Log.d("BtsdkLog", "sdkLogConfig : " + DebugUtils.getInstance().getLogConfig());
                SdkLogHelper.init(ContextUtil.getInstance().getContext());
            }
        });
        // EventBridge is initialised before the first post so the application-create event has a
        // bridge to go through.
        EventBridge.init();
        EventBridge.post(new event.LifecycleEvent.LifecycleEventBuilder()
                .setType(LifecycleEvent.onApplicationCreate)
                .setContext(this)
                .build());
        // The cached user id and role info are wiped on every application create.
        MemoryCache.removeCached("seasdk_user_id");
        RoleInfoCache.clearRoleInfo();
        LoganSdk.registerCrashHandler();
    }
}
