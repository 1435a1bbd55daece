/*
 * Collects app logs into Logan and uploads the current day's log file on request, through a
 * process-wide singleton. init must run first: it turns Logan on, builds the shared UploadParam
 * and fetches, in the background, how many minutes to wait between uploads. An upload request
 * checks that wait and the parameters, shows a loading dialog, then on a worker thread copies
 * logcat output into Logan, lists the stored files and sends today's file. The result comes back
 * through onUploadResult, which retries failures twice before reporting them to the callback and
 * to an alert on the UI thread.
 */
package com.garvobex.logan.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalsania.sdk.common.utils.ui.BaseAlertDialog;
import com.garvobex.logan.R;
import com.garvobex.logan.sdk.crash.BtLoganExceptionHandler;
import com.garvobex.logan.sdk.entity.InitRespResultData;
import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.dianping.logan.Logan;

import common.LocaleUtils;
import common.AppPrefs;
import common.SpHelper;
import app.core.ThreadUtils;
import app.util.ResUtil;
import network.NetworkUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import loading.LoadingDialog;

import app.logan.LogFileUploadRunnable;
import app.logan.InitConfigFetcher;
import app.logan.LogHttpClient;

import app.logan.BtLog;
import app.logan.LogcatCommand;
import app.logan.LoganConfigFactory;
import app.logan.UploadParamFactory;

import listeners.LoganResultCallback;
import callback.LogcatCallback;

public class BtLoganManager {

    /**
     * The double-checked locking in getInstance relies on this field being volatile, so other
     * threads cannot see a half-built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile BtLoganManager instance;

    /**
     * Set on each upload request and used for strings and the result alert, so any path that reads
     * it must come after startUpload has stored it.
     */
    private Activity activity;
    private String[] fileDateArray;
    private LoadingDialog dialog;
    /**
     * Read from worker and UI threads; false suppresses only the result alert, not the loading
     * dialog or the callback.
     */
    private volatile boolean showDialog = true;

    /**
     * Counts retries of the current upload; prepareUpload resets it to 0 and retryUpload stops at
     * 2.
     */
    private int retryCount;
    /**
     * Built by init and updated on each request with user, network and language; null until init
     * has run.
     */
    private UploadParam uploadParam;
    private LoganResultCallback uploadCallback;
    private LogFileUploadRunnable uploadTask;
    /**
     * Set before Logan.init runs, so it stays true even if that call throws; while it is false,
     * logging and file queries do nothing and uploads fail.
     */
    private boolean initialized;
    /**
     * Minutes to wait after a successful upload; it stays 0 until the init config fetch answers,
     * which lets uploads through at once.
     */
    private int uploadTimeLimit;

    private BtLoganManager() {
    }

    private void runLogcatCollection() {
        // Reads logcat into Logan and starts the upload only afterwards, through the completion
        // callback.
        readLogcatLines(this::initUploadFiles);
    }

    public static BtLoganManager getInstance() {
        if (instance == null) {
            synchronized (BtLoganManager.class) {
                if (instance == null) {
                    instance = new BtLoganManager();
                }
            }
        }
        return instance;
    }

    /**
     * Skips all setup when the stored switch is false (a missing key counts as true) or on a
     * repeat call; synchronized so two concurrent calls cannot both pass the initialized check.
     */
    private synchronized void initLogan(Context context, int oneId, int gameId, int platformId,
                                        String clientVersion, Boolean isRelease, boolean loganDebug, LoganResultCallback uploadCallback) {
        if (!AppPrefs.getBoolean(context, "loganSwitch", true)) {
            BtLog.verbose("loganSwitch = false 关闭logan");
            return;
        }
        if (initialized) {
            BtLog.verbose("重复调用 init");
            return;
        }
        initialized = true;

        // Logan setup failures are only printed, so the callback, server URL and upload parameters
        // are still set.
        try {
            Logan.init(LoganConfigFactory.createConfig(context, oneId));
            Logan.setDebug(loganDebug);
            Logan.setOnLoganProtocolStatus(BtLoganManager::logProtocolStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.uploadCallback = uploadCallback;

        // A stored server URL overrides the HTTP client's base URL; an empty or missing one leaves
        // it unchanged.
        String serverUrl = AppPrefs.getString(context, "btLoganServerUrl");
        if (!TextUtils.isEmpty(serverUrl)) {
            LogHttpClient.setBaseUrl(serverUrl);
        }

        // The config fetch runs on a worker thread and may finish after init returns, so
        // uploadTimeLimit can still be 0 at the first upload.
        ThreadUtils.postToWorkThread(() -> fetchInitConfig(gameId, isRelease));
        createUploadParam(context, oneId, gameId, platformId, clientVersion, isRelease);
    }

    private static void logProtocolStatus(String cmd, int code) {
        BtLog.verbose("loganProtocolStatus: cmd=" + cmd + ",code=" + code);
    }

    private void fetchInitConfig(int gameId, Boolean isRelease) {
        new InitConfigFetcher(gameId, isRelease, this::updateUploadTimeLimit);
    }

    private void updateUploadTimeLimit(InitRespResultData data) {
        uploadTimeLimit = data.getUploadTimeLimit();
    }

    private void createUploadParam(Context context, int oneId, int gameId, int platformId,
                                   String clientVersion, Boolean isRelease) {
        uploadParam = UploadParamFactory.createUploadParam(context, oneId, gameId, platformId, clientVersion, isRelease);

    }

    /**
     * Case-sensitive substring test: a line is skipped if any entry occurs anywhere in it, e.g.
     * the entry "Thread" skips every line that contains that word.
     */
    private boolean shouldIgnoreLine(String line, List<String> ignoredList) {
        for (String ignored : ignoredList) {
            if (line.contains(ignored)) {
                return true;
            }
        }
        return false;
    }

    private void processLogLine(String line) {
        // Lines written by logGameUnity carry the marker, which is removed before the text is
        // stored as type 1030; any other line is stored as info.
        if (line.contains("#@#GAME_UNITY#@#")) {
            loganWrite(line.replace("#@#GAME_UNITY#@#", ""), 1030);
        } else {
            logInfo(line);
        }
    }

    /**
     * Reads until the process's output stream ends, blocking the calling worker thread. Any
     * exception is logged and swallowed, and the callback still runs afterwards, so the upload
     * goes ahead with whatever was captured.
     */
    private void executeLogcatProcess(List<String> ignoredList, LogcatCallback callback) {
        long startTime = System.currentTimeMillis();
        int lineCount = 0;

        BufferedReader reader = null;

        try {
            Process process = new ProcessBuilder(LogcatCommand.buildLogcatCommand())
                    .start();

            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {

                if (shouldIgnoreLine(line, ignoredList)) {
                    continue;
                }

                processLogLine(line);
                lineCount++;
            }
        } catch (Exception e) {
            logInfo(e.getMessage());
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }

        logPerformance(startTime, lineCount, callback);
    }

    private void logPerformance(long startTime, int lineCount, LogcatCallback callback) {
        // Elapsed wall-clock time, e.g. a start of 1000 and an end of 4500 give "cost 3500 ms";
        // the summary is also written into Logan as info.
        long cost = System.currentTimeMillis() - startTime;
        String msg = "shellLogcatWithTag2Logan cost " + cost + " ms, total " + lineCount + " lines";
        logInfo(msg);
        BtLog.verbose(msg);

        if (callback != null) {
            callback.onComplete();
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readLogcatLines(LogcatCallback callback) {

        BtLog.verbose("shellLogcatWithTag2Logan");
        // uploadParam is non-null here because startUpload posts this work only after checking it.
        // The parameter's own list is changed in place; when it is null a local list is used and
        // not stored back, so "LoganThread" is added again on each run, and lines containing it
        // are skipped every time.
        List<String> ignoredList = uploadParam.ignoreList;

        if (ignoredList == null) {
            ignoredList = new ArrayList<>();
        }
        if (!ignoredList.contains("LoganThread")) {
            ignoredList.add("LoganThread");
        }

        executeLogcatProcess(ignoredList, callback);
    }

    private void initDialog(Activity activity) {
        // Creates the progress dialog for the upload's activity and resets its text on the UI
        // thread before a new upload, so its dismiss runs there too.
        ThreadUtils.runOnUiThread(() -> {
            // A dialog is reused only while it belongs to the same activity; a request from
            // another activity gets a new one.
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                dialog = new LoadingDialog(activity);
                dialog.setOwnerActivity(activity);
            }
            clearLastUpload();
        });
    }

    private static void closeAlertDialog(View view) {
        BaseAlertDialog.dismissCurrent();
    }

    private void showResultDialog(String msg) {
        // Skipped when the caller asked for no dialog or before init; the init check keeps the
        // not-initialized failure from touching the still-null activity.
        if (showDialog && initialized) {

            String title = activity.getString(R.string.bt_logan_dialog_title);
            String btnStr = activity.getString(R.string.bt_logan_dialog_close);
            BaseAlertDialog.showAlert(activity, title, msg,
                    null, btnStr,
                    null, null,
                    BtLoganManager::closeAlertDialog, null, false,
                    false, null);

        }

    }

    private void startUploadTask() {
        try {
            // Logan is handed the date list and the upload runnable; an exception thrown here is
            // reported at once as code -1, without a retry.
            Logan.s(fileDateArray, uploadTask);
        } catch (Exception e) {
            BtLog.error("startUploadTask exception: " + e.getMessage());
            String msg = activity.getString(R.string.bt_logan_upload_fail_common);
            onUploadFailed(-1, "startUploadTask exception: " + e.getMessage(), msg);
        }
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    private void setAcceptLanguage(Activity activity, UploadParam param) {

        Locale locale = LocaleUtils.getLocale(activity);
        String lang = locale.getLanguage();
        String country = locale.getCountry();


        boolean match = false;

        String[] languages = ResUtil.getStringArray(activity, R.array.bt_logan_support_language);
        for (String language : languages) {
            // Substring match on either language or a non-empty country, e.g. an entry containing
            // "zh" matches any Chinese locale.
            if (language.contains(lang) || (!TextUtils.isEmpty(country) && language.contains(country))) {
                match = true;
                break;
            }
        }


        //只有匹配到支持的语言时才设置
        if (match) {
            // On no match the field keeps whatever value the factory or an earlier request left in
            // it.
            param.acceptLanguage = LocaleUtils.buildLanguageTag(lang, country);
        }
    }

    private void notifyCallback(int code, String message, String data) {
        // The callback is optional; results are dropped when init was given null.
        if (uploadCallback != null) {
            uploadCallback.onResult(code, message, data);
        }
    }

    /**
     * 记录info日志
     *
     * @param logStr 日志
     */
    public void logInfo(String logStr) {
        // Info entries use Logan type 1010, error entries 1020 and the unity lines read back from
        // logcat 1030.
        loganWrite(logStr, 1010);
    }

    /**
     * 记录error日志
     *
     * @param logStr 日志
     */
    public void logError(String logStr) {

        loganWrite(logStr, 1020);

    }

    public void logGameUnity(String logStr) {
        //带标记输出到 logcat，读取 logcat 时去掉标记后按 1030 类型写入
        Log.d("GameUnity", "#@#GAME_UNITY#@#" + logStr);
    }

    /**
     * Writes are dropped before init, and Logan exceptions are printed rather than thrown, so they
     * do not reach the caller.
     */
    private void loganWrite(String msg, int cmd) {
        if (!initialized) {
            return;
        }
        try {
            Logan.w(msg, cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" before init or when Logan gives no file info; otherwise one line per file, e.g.
     * "queryLoganFile fileDate = <date>, size = 2048 bytes". The listing is also written into
     * Logan.
     */
    public String queryLoganFiles() {
        if (!initialized) {
            return "";
        }

        Map<String, Long> filesInfo = Logan.getAllFilesInfo();
        String msg = "";
        if (filesInfo != null) {
            StringBuilder resultBuilder = new StringBuilder();
            for (Map.Entry<String, Long> entry : filesInfo.entrySet()) {
                resultBuilder.append("queryLoganFile fileDate = ").append(entry.getKey()).append(", size = ").append(entry.getValue()).append(" bytes").append("\n");
            }
            msg = resultBuilder.toString();

            logInfo(msg);
            BtLog.verbose(msg);

        }

        return msg;
    }

    public void setImei(String imei) {
        // Ignored until init has built the parameters.
        if (uploadParam != null) {
            uploadParam.imei = imei;
        }
    }

    public void registerCrashHandler() {
        BtLog.verbose("registerApplication");
        BtLoganExceptionHandler.getInstance().register();
    }

    public void uploadLogs(Activity activity, String userId, boolean showDialog) {
        startUpload(activity, userId, showDialog);
    }

    /**
     * Runs on the worker thread after logcat collection, logging the file listing before the
     * upload starts.
     */
    private void initUploadFiles() {
        queryLoganFiles();
        prepareUpload();
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void clearLastUpload() {
        // Clears text left by a previous upload; it must run on the UI thread after dialog is set,
        // as initDialog does.
        dialog.showMessage("");
    }

    /**
     * Retries come first; only when they are used up is the failure reported, preferring the
     * server's code and its non-empty msg and showMsg over the runnable's code and the generic
     * text.
     */
    private void handleUploadFailure(int code, UploadResponseData uploadResponseData) {
        boolean retry = retryUpload();
        if (!retry) {
            String msg = activity.getString(R.string.bt_logan_upload_fail_common);
            String showMsg = msg;

            int codeResult = code;

            if (uploadResponseData != null) {
                codeResult = uploadResponseData.code;

                if (!TextUtils.isEmpty(uploadResponseData.msg)) {
                    msg = uploadResponseData.msg;
                }

                if (!TextUtils.isEmpty(uploadResponseData.showMsg)) {
                    showMsg = uploadResponseData.showMsg;
                }

            }

            onUploadFailed(codeResult, msg, showMsg);
        }
    }

    private boolean retryUpload() {
        // Allows two retries, so at most three sends: a count of 0 becomes 1 and 1 becomes 2 with
        // a resend each, and at 2 the failure is reported.
        if (retryCount != 2) {
            retryCount++;
            BtLog.verbose("第" + retryCount + "次重试上报请求");
            startUploadTask();
            return true;
        }
        return false;
    }

    private void showUploadSuccess(UploadResponseData uploadResponseData) {
        dismissDialogIfShown();
        notifyCallback(0, uploadResponseData.msg, uploadResponseData.data);

        // Joins the server text, "，ID：", the returned data and an advice string, e.g. showMsg "OK"
        // with data "abc" gives "OK，ID：abc" followed by the advice.
        String showMsg = uploadResponseData.showMsg + "，" + "ID：" + uploadResponseData.data + activity.getString(R.string.bt_logan_dialog_show_msg_advice);
        showResultDialog(showMsg);
    }

    private void dismissDialogIfShown() {
        // The null check covers failures reported before any dialog was made; the dismiss itself
        // is posted to the UI thread.
        if (dialog != null) {
            ThreadUtils.runOnUiThread(this::dismissDialog);
        }
    }

    public void init(Context context, int oneId, int gameId, int platformId,
                     String clientVersion, Boolean isRelease, boolean loganDebug, LoganResultCallback uploadCallback) {
        initLogan(context, oneId, gameId, platformId, clientVersion, isRelease, loganDebug, uploadCallback);
    }

    private void prepareUpload() {
        uploadTask = new LogFileUploadRunnable(uploadParam, this::onUploadResult);
        // Only today's file is sent, keyed by the device's local date in yyyy-MM-dd form.
        fileDateArray = new String[]{new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))};

        BtLog.verbose("handleShellLogcatResult fileDateArray=" + Arrays.toString(fileDateArray));

        // Reset here so each new upload gets its full two retries; retries call startUploadTask
        // directly and keep the count.
        retryCount = 0;
        startUploadTask();
    }

    private void onUploadResult(boolean success, int code, UploadResponseData uploadResponseData) {
        if (success) {
            onUploadSuccess(uploadResponseData);
        } else {
            handleUploadFailure(code, uploadResponseData);
        }
    }

    private void startUpload(Activity activity, String userId, boolean showDialog) {
        // Before init the request fails at once with code -1, while activity is still unset.
        if (!initialized) {
            String msg = activity.getString(R.string.bt_logan_upload_fail_sdk_not_init);
            onUploadFailed(-1, msg, msg);
            return;
        }

        setActivity(activity);

        this.showDialog = showDialog;

        if (uploadParam != null) {
            // An empty or null user ID is sent as "unknown"; the network type is read again on
            // each request.
            uploadParam.userId = TextUtils.isEmpty(userId) ? "unknown" : userId;
            uploadParam.networkInfo = NetworkUtil.getNetworkType(activity);
        }


        long lastTime = SpHelper.getInstance(activity).getLong("sp_key_last_upload_time");
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastTime;
        // Integer division rounds elapsed time down to whole minutes, e.g. 119999 ms gives 1.
        int minutes = (int) (deltaTime / 1000 / 60);

        int remainingMinutes = uploadTimeLimit - minutes;

        // Blocks while the wait is not over: with a 30-minute limit and 12 minutes elapsed, 18
        // remain and the request fails with code -1; with a limit of 0, any non-negative elapsed
        // time passes.
        if (remainingMinutes > 0) {
            String msg = String.format(activity.getString(R.string.bt_logan_upload_fail_time_limit), uploadTimeLimit);
            onUploadFailed(-1, msg, msg);
        } else {
            if (uploadParam == null || !uploadParam.isValid()) {
                onUploadFailed(-1, "upload failed, uploadParam unValid, " + (uploadParam != null ? uploadParam.toString() : "null"),
                        activity.getString(R.string.bt_logan_upload_fail_upload_param_error));
            } else {
                setAcceptLanguage(activity, uploadParam);

                initDialog(activity);
                // Reading logcat blocks, so it runs on a worker thread; the dialog setup has just
                // been posted to the UI thread.
                ThreadUtils.postToWorkThread(this::runLogcatCollection);
            }
        }

    }

    private void onUploadFailed(int code, String msg, String showMsg) {
        BtLog.verbose("upload failed code=" + code + ", msg=" + msg + ", showMsg=" + showMsg);

        // The dialog and callback are handled on the UI thread, whichever thread reported the
        // failure.
        ThreadUtils.runOnUiThread(() -> onUploadFailedDialog(code, showMsg));
    }

    private void onUploadSuccess(UploadResponseData uploadResponseData) {
        BtLog.verbose("upload success");

        // Fills in the default success text when the server sends none, before the UI thread reads
        // it.
        if (TextUtils.isEmpty(uploadResponseData.showMsg)) {
            uploadResponseData.showMsg = activity.getString(R.string.bt_logan_upload_success_common);
        }
        ThreadUtils.runOnUiThread(() -> showUploadSuccess(uploadResponseData));

        // Only a success records the time that startUpload measures the wait from; failures leave
        // it unchanged, so after a failed upload the user can try again at once.
        SpHelper.getInstance(activity).putLong("sp_key_last_upload_time", System.currentTimeMillis());
    }

    private void onUploadFailedDialog(int code, String msg) {
        dismissDialogIfShown();

        notifyCallback(code, msg, null);

        // Puts the code after the text, e.g. "failed(-1)".
        String showMsg = msg + "(" + code + ")";
        showResultDialog(showMsg);
    }
}
