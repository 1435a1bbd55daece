/*
 * Runs once at app start, before the main game activity. onCreate sets up the window and
 * orientation, drops a duplicate launcher launch, registers on the event bus and reads the
 * launch-intent extras. It then takes one of two paths: an asset-pack install through AabManager
 * when btAab is set, or the OBB file check, which can start a download. Both paths end in
 * finishLaunch, which records the outcome in finishing and enterGame and leaves the bus. OBB
 * progress arrives as ObbEvent on the main thread and updates a LoadingView that is added on first
 * use, while onResume and onDestroy act on the flags that finishLaunch and checkObbFiles set.
 */
package com.garvobex.seasdk.btcore.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import event.AfEvent;
import app.core.ActivityTracker;
import app.core.ConfigReader;
import core.DisplayHelper;
import app.core.Logger;
import core.ObbFileChecker;
import app.core.SdkLogHelper;
import app.core.ThreadUtils;
import event.EventBridge;
import app.loading.AabCallback;
import obb.ObbEvent;

import com.garvobex.seasdk.btcore.common.util.AssetsUtil;
import com.garvobex.seasdk.btcore.common.util.DebugUtils;
import com.garvobex.seasdk.btcore.widget.LoadingView;
import com.google.android.vending.expansion.downloader.Helpers;
import com.belravel.sdk.aab.AabManager;

import sdk.AfEventType;
import sdk.SdkConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Launch screen. It installs the asset packs listed in btAab, or else checks the OBB expansion
 * files. It then opens the activity for action com.belravel.action.main, or closes every activity.
 */
public class SdkLaunchActivity extends Activity {
    /**
     * Expected sizes of the main and patch OBB files, read from config in checkObbFiles; 0 or less
     * means that file is not used. Both are passed on with the download start event.
     */
    private long obbSize;
    private long obbPatchSize;
    /**
     * Set by finishLaunch; once true, onResume repeats finishLaunch and onDestroy skips
     * unregistering, because finishLaunch has already unregistered.
     */
    private boolean finishing;
    private boolean enterGame;

    private ImageView splashImage;
    private LoadingView loadingView;
    /**
     * True when btObbSize is positive; it gates the download-continue event in onResume and the
     * disconnect event in onDestroy.
     */
    private boolean obbEnabled;

    /**
     * Synchronized and null-checked, so a view is added to the decor view only while loadingView
     * is null; its text starts as the tips_loading resource string.
     */
    private synchronized void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            ((ViewGroup) getWindow().getDecorView()).addView(loadingView);
            String tips = ConfigReader.getResString(this, "tips_loading");
            loadingView.setContentText(tips);
        }
    }

    /**
     * btAab is a comma-separated list of pack names, e.g. "a,b" gives [a, b]. Each AabManager
     * callback is turned into an AfEvent; onSuccess enters the game and onCancel exits, while
     * start, progress, failure, pause and finish only report.
     */
    private void startAabInstall(String aab) {
        ArrayList<String> aabList = new ArrayList<>(Arrays.asList(aab.split(",")));
        AabManager.getInstance().initialize(this, aabList, new AabCallback() {
            @Override
            public void onStart() {
                dispatchEvent(null, AfEventType.AAB_DOWNLOAD_START);
            }

            @Override
            public void onProgress(String aabPkgName, String totalProgress) {
                Map<String, String> resultMap = new HashMap<>(4);
                resultMap.put("aabPackName", aabPkgName);
                resultMap.put("aabTotalProgress", totalProgress);
                dispatchEvent(resultMap, AfEventType.AAB_TRANSFER_SUCCESS);
            }

            @Override
            public void onResult(String aabPkgName, String errMsg, String totalProgress, String curProgress) {
                Map<String, String> resultMap = new HashMap<>(4);
                resultMap.put("aabPackName", aabPkgName);
                resultMap.put("failMsg", errMsg);
                resultMap.put("aabTotalProgress", totalProgress);
                resultMap.put("aabPackProgress", curProgress);

                // A failed pack is reported and logged but does not end the launch; only onSuccess
                // and onCancel call finishLaunch.
                dispatchEvent(resultMap, AfEventType.AAB_DOWNLOAD_FAILED);
                SdkLogHelper.logError(errMsg);
            }

            @Override
            public void onError(String aabPkgName, String stopReason, String totalProgress) {
                Map<String, String> resultMap = new HashMap<>(4);
                resultMap.put("aabPackName", aabPkgName);
                resultMap.put("stopReason", stopReason);
                resultMap.put("aabTotalProgress", totalProgress);

                dispatchEvent(resultMap, AfEventType.AAB_DOWNLOAD_PAUSE);
            }

            @Override
            public void onSuccess() {
                dispatchEvent(null, AfEventType.AAB_INSTALL_SUCCESS);
                finishLaunch(true);
            }

            @Override
            public void onFinish() {
                dispatchEvent(null, AfEventType.AAB_NEED_DOWNLOAD);
            }

            @Override
            public void onCancel() {
                finishLaunch(false);
            }
        });
    }

    /**
     * With no positive btObbSize both file flags stay true and the launch goes straight on.
     * Otherwise each file must pass ObbFileChecker and then Helpers.doesFileExist with its
     * expected size, and the patch file is only checked when btObbPatchSize is positive.
     */
    private void checkObbFiles() {
        obbSize = ConfigReader.getLong("btObbSize");
        obbPatchSize = ConfigReader.getLong("btObbPatchSize");

        obbEnabled = obbSize > 0;
        boolean mainFileOk = true;
        boolean patchFileOk = true;

        if (obbEnabled) {
            try {
                int curObbVersion = ConfigReader.getInt("btObbVersion");
                // A missing or non-positive btObbVersion falls back to the app's own version code,
                // from which both expansion file names are built.
                if (curObbVersion <= 0) {
                    curObbVersion = ConfigReader.getVersionCode(this, getPackageName());
                }
                String mainFileName = Helpers.getExpansionAPKFileName(this, true, curObbVersion);
                mainFileOk = ObbFileChecker.isFileValid(this, mainFileName, false);
                if (mainFileOk) {
                    mainFileOk = Helpers.doesFileExist(this, mainFileName, obbSize, false);
                }

                if (obbPatchSize > 0) {
                    String patchFileName = Helpers.getExpansionAPKFileName(this, false, curObbVersion);
                    patchFileOk = ObbFileChecker.isFileValid(this, patchFileName, false);
                    if (patchFileOk) {
                        patchFileOk = Helpers.doesFileExist(this, patchFileName, obbPatchSize, false);
                    }
                }
            } catch (Exception e) {
                // An exception leaves each flag at the value it had when the exception was thrown.
                e.printStackTrace();
            }
        }

        // A missing or invalid file starts the download; finishLaunch then comes later, from an
        // OBB_PROGRESSUPDATE event whose finished value is true.
        if (mainFileOk && patchFileOk) {
            finishLaunch(true);
        } else {
            startObbDownload();
        }
    }

    /**
     * 应用已在运行时，从桌面再次启动则结束当前Activity
     *
     * @return false 未启动过或不符合启动条件，true表示已启动且需结束当前Activity，不再初始化
     */
    private boolean handleDuplicateLaunch() {
        // Only a non-root launch through the launcher (ACTION_MAIN with CATEGORY_LAUNCHER) counts
        // as a duplicate; launches by any other intent carry on normally.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    private void startObbDownload() {
        // ObbManager is looked up by name and its getInstance invoked through reflection for its
        // side effect; if the class is absent the error is logged and the start event is still
        // posted.
        try {
            Class<?> obbManagerClass = Class.forName("com.belravel.sdk.obblib.ObbManager");
            Method getInstance = obbManagerClass.getMethod("getInstance");
            getInstance.invoke(null);
        } catch (Exception e) {
            Log.e("BtsdkLog", "listener：" + "com.belravel.sdk.obblib.ObbManager");
            e.printStackTrace();
        }

        // The launch intent and both expected sizes travel in the event's params map.
        Map<String, Object> obbParas = new ArrayMap<>();
        obbParas.put("launchIntent", getIntent());
        obbParas.put("obbSize", obbSize);
        obbParas.put("obbPatchSize", obbPatchSize);

        EventBridge.post(new ObbEvent
                .ObbEventBuilder()
                .setActivity(this)
                .setParams(obbParas)
                .setType(ObbEvent.ObbEventType.OBB_DOWNLOAD_START)
                .build());
    }

    /**
     * param may be null, as onStart, onSuccess and onFinish pass, for AAB states that carry no
     * data.
     */
    private void dispatchEvent(Map<String, String> param, AfEventType eventType) {
        EventBridge.post(new AfEvent
                .AfEventBuilder()
                .setType(eventType)
                .setParams(param)
                .build());
    }

    /**
     * Missing extras take defaults: sdkLogConfig false, debugconfig 0, adjustUpload true. Only
     * debugconfig 2 changes SdkConfig, adjustUpload is only logged, and a non-empty language is
     * set before ConfigReader.init runs.
     */
    private void readIntentConfig() {
        Intent intent = getIntent();
        boolean sdkLogConfig = intent.getBooleanExtra("sdkLogConfig", false);
        int debugConfig = intent.getIntExtra("debugconfig", 0);

        boolean uploadAdjust = intent.getBooleanExtra("adjustUpload", true);
        String language = intent.getStringExtra("language");

        Logger.debug("intent sdkLogConfig = " + sdkLogConfig);
        Logger.debug("intent debugConfig = " + debugConfig);
        Logger.debug("intent adjustUpload = " + uploadAdjust);

        if (sdkLogConfig) {
            DebugUtils.getInstance().setLogEnabled(true);
        }

        if (debugConfig == 2) {
            SdkConfig.setDebugConfig(2);
        }

        if (!TextUtils.isEmpty(language)) {
            boolean setLanguage = ConfigReader.setLanguage(language);
            Logger.debug(language + " setLanguage " + setLanguage);
        }

        // init runs here, before onCreate reads btAab through ConfigReader.
        ConfigReader.init(this, null);
    }

    /**
     * Creates the loading view on first use, so a progress event can be the first thing to show
     * it.
     */
    private void updateLoadingText(String text) {
        if (loadingView == null) {
            showLoadingView();
        }
        loadingView.setContentText(text);
    }

    /**
     * finishing is set first so that onResume and onDestroy see the outcome. The OBB dialog is
     * closed and the bus left; then the main activity is started by action within this package, or
     * every tracked activity is finished.
     */
    public void finishLaunch(boolean enter) {
        finishing = true;
        enterGame = enter;
        EventBridge.post(new ObbEvent
                .ObbEventBuilder()
                .setActivity(this)
                .setType(ObbEvent.ObbEventType.OBB_CLOSEDIALOG)
                .build());

        EventBridge.unregister(this);

        if (enter) {
            boolean isDelay = getIntent().getBooleanExtra("isDelay", false);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setAction("com.belravel.action.main");
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    );

                    // Copies all extras of the launch intent, so values such as sdkLogConfig,
                    // debugconfig and language reach the main activity too.
                    intent.putExtras(getIntent());

                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    // finish removes this launch screen from the back stack, and
                    // overridePendingTransition(0, 0) drops the transition animation.
                    finish();
                }
            };

            // The start runs at once only when isDelay is false and DisplayHelper asks for no
            // delay; otherwise it is posted to run 360 ms later, e.g. isDelay true always waits
            // 360 ms.
            if (!isDelay) {
                if (!DisplayHelper.getInstance(this).shouldDelayLaunch(this)) {
                    runnable.run();
                    return;
                }
            }
            ThreadUtils.postDelayed(runnable, 360L);
        } else {
            ActivityTracker.finishAllActivities();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity, so the launch
        // flow stays alive in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayHelper.getInstance(this).hideSystemUi(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window setup and orientation run before super.onCreate; a failure to read or set the
        // orientation is only logged.
        DisplayHelper.getInstance(this).setupWindow(this);
        try {
            int orientation = DisplayHelper.getInstance(this).getOrientation(this);
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception ex) {
            Log.e("BtsdkLog", "设置屏幕方向失败： " + ex.getMessage());
        }
        super.onCreate(savedInstanceState);

        // On a duplicate launch finish has already been called, and the method returns before
        // registering on the bus, so none of the rest of onCreate runs.
        boolean hasEnteredBefore = handleDuplicateLaunch();
        if (hasEnteredBefore) {
            Logger.info("hasEnteredBefore = true return");
            return;
        }

        EventBridge.register(this);

        //分析配置
        readIntentConfig();

        //AAB安装
        String needInstallAAB = ConfigReader.getString("btAab");

        if (!TextUtils.isEmpty(needInstallAAB)) {
            startAabInstall(needInstallAAB);
        } else {
            //检查OBB文件
            checkObbFiles();
        }

        // Whichever path was taken, the first transition image from the garvobex assets folder is
        // added at index 0 of the decor view, which draws it behind the loading view.
        List<String> transitionFiles = AssetsUtil.getInstance().getTransitionFiles(this);
        if (transitionFiles != null && !transitionFiles.isEmpty()) {
            splashImage = new ImageView(this);
            splashImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Bitmap loadBitmap = AssetsUtil.getInstance().loadBitmap(getApplicationContext(), "garvobex/" + transitionFiles.get(0));
            splashImage.setImageBitmap(loadBitmap);
            ((ViewGroup) getWindow().getDecorView()).addView(splashImage, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The OBB side is told to disconnect only when checkObbFiles enabled OBB.
        if (obbEnabled) {
            EventBridge.post(new ObbEvent
                    .ObbEventBuilder()
                    .setActivity(this)
                    .setType(ObbEvent.ObbEventType.OBB_DISCONNECT)
                    .build());
        }
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
        // Destroyed before finishLaunch ran, so still registered.
        if (!finishing) {
            EventBridge.unregister(this);
        }
        // splashImage is null here when no transition file was found.
        AssetsUtil.getInstance().recycleImage(splashImage);
        splashImage = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObbEvent(ObbEvent event) {
        ObbEvent.ObbEventType type = event.getType();
        if (type == ObbEvent.ObbEventType.OBB_PROGRESSUPDATE) {
            Map<String, Object> resultMap = event.getParams();
            if (!TextUtils.isEmpty((String) resultMap.get("tips"))) {
                updateLoadingText((String) resultMap.get("tips"));
            }

            if ((Boolean) resultMap.get("finished")) {
                finishLaunch(!(Boolean) resultMap.get("exitApp"));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Once finishing is set, every resume repeats the last choice: enter the game or exit.
        if (finishing) {
            finishLaunch(enterGame);
        }

        // While the launch is still running with OBB enabled, each resume asks the OBB side to
        // continue the download.
        if (!finishing && obbEnabled) {
            EventBridge.post(new ObbEvent
                    .ObbEventBuilder()
                    .setActivity(this)
                    .setType(ObbEvent.ObbEventType.OBB_DOWNLOAD_CONTINUE)
                    .build());
        }
        Log.d("stone", "onResumeTime:" + System.currentTimeMillis());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayHelper.getInstance(this).hideSystemUi(getWindow());
        }
    }
}
