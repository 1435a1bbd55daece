/*
 * Downloads asset packs on demand through the Play asset pack API and reports progress to an
 * AabCallback and a LoadingView. initialize drops packs that already have an install location, and
 * fetch then queries the state of the rest. onPackStatesReceived either reports success or
 * registers stateListener and starts the download. stateListener turns each state update into a
 * status message and callback events, shows a retry/exit dialog on failure or cancel, and counts
 * completed packs until all are done. A failed state query either shows a retry dialog or
 * schedules a RetryFetchTask after 5 s, and one shared instance holds the state of the current
 * run.
 */
package com.belravel.sdk.aab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackException;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.common.LocalTestingException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.loading.AabCallback;
import app.loading.LoadingView;

public class AabManager {
    private static final String TAG = "BtsdkLog_aab";

    /**
     * Receives the start, progress, success, error, result and cancel events; set by initialize.
     */
    private AabCallback callback;
    private Activity activity;

    private AssetPackManager assetPackManager;
    /**
     * Limits the Wi-Fi confirmation dialog to one request; initialize does not reset it, so the
     * limit holds for the life of the shared instance.
     */
    private boolean confirmationShown = false;
    private LoadingView statusNotifier;
    /**
     * Packs counted as done in this run: those absent from the state response, those already
     * COMPLETED at query time, and those that complete later with a location; compared with
     * totalCount to detect the end.
     */
    private int completedCount = 0;
    /**
     * Number of packs left after initialize removed the installed ones.
     */
    private int totalCount = 0;
    /**
     * Total size from the last state query, used as the denominator for overall progress.
     */
    private long totalBytes;
    /**
     * Last overall progress string from DOWNLOADING updates, passed along with later completion
     * and error events.
     */
    private String progressText = "0";
    /**
     * Latest bytesDownloaded per pack name; each update replaces its own pack's entry, so summing
     * the values gives the overall bytes without double counting.
     */
    private final Map<String, Long> downloadedBytes = new HashMap<>();
    /**
     * Registered only when onPackStatesReceived finds incomplete packs, and again by
     * retryFromError; handles one state update per call.
     */
    AssetPackStateUpdateListener stateListener = new AssetPackStateUpdateListener() {
        // The Integer result is unboxed for the comparison; codes other than OK and CANCELED are
        // not logged.
        private static void logConfirmationResult(Integer resultCode) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "Confirmation dialog has been accepted.");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "Confirmation dialog has been denied by the user.");
            }
        }

        @Override
        public void onStateUpdate(AssetPackState assetPackState) {
            String tips, packName;
            switch (assetPackState.status()) {
                // Example: if pack a has 30 MB and pack b 10 MB downloaded and totalBytes is 100
                // MB, sumBytes is 40 MB, percent is 40.00 and progressText becomes "40.00MB
                // /100.00MB".
                case AssetPackStatus.DOWNLOADING:
                    packName = assetPackState.name();
                    downloadedBytes.put(packName, assetPackState.bytesDownloaded());
                    long sumBytes = 0;
                    for (Long value : downloadedBytes.values()) {
                        sumBytes += value;
                    }
                    // percent is only logged; the on-screen text uses progressText.
                    double percent = sumBytes * 100 / (double) totalBytes;
                    Log.i(TAG, packName + " downloading PercentDone=" + String.format("%.2f", percent));
                    progressText = formatProgress(sumBytes, totalBytes);
                    tips = activity.getResources().getString(R.string.aab_tips_downloading);
                    statusNotifier.setMessage(tips + " " + progressText);
                    break;
                case AssetPackStatus.PENDING:
                    Log.i(TAG, "Pending");
                    tips = activity.getResources().getString(R.string.aab_state_pending);
                    statusNotifier.setMessage(tips);
                    break;
                case AssetPackStatus.TRANSFERRING:
                    Log.i(TAG, "transferring");
                    tips = activity.getResources().getString(R.string.aab_tips_transferring);
                    statusNotifier.setMessage(tips);
                    break;
                case AssetPackStatus.COMPLETED:
                    packName = assetPackState.name();
                    Log.i(TAG, "complete");
                    // A pack reported COMPLETED but without a location is not counted, and the
                    // user sees the reinstall message instead.
                    if (TextUtils.isEmpty(getPackPath(packName))){
                        tips = activity.getResources().getString(R.string.aab_tips_reinstall);
                        statusNotifier.setMessage(tips);
                    }else {
                        callback.onProgress(packName, progressText);
                        completedCount++;
                        // Success and release happen once, when the count reaches the last pack;
                        // release unregisters this listener.
                        if (completedCount == totalCount) {
                            callback.onSuccess();
                            release();
                        }
                    }
                    break;
                case AssetPackStatus.FAILED:
                    Log.i(TAG, "failed " + assetPackState.errorCode());
                    tips = activity.getResources().getString(R.string.aab_state_failed);
                    tips += assetPackState.errorCode();
                    statusNotifier.setMessage(tips);
                    // The dialog's retry button re-fetches only this failed pack.
                    showErrorDialog(Collections.singletonList(assetPackState.name()), tips);
                    // progress covers only this pack, while progressText is the overall figure
                    // from the last DOWNLOADING update.
                    String progress = formatProgress(assetPackState.bytesDownloaded(), assetPackState.totalBytesToDownload());
                    callback.onResult(assetPackState.name(), tips, progressText, progress);
                    break;
                case AssetPackStatus.CANCELED:
                    Log.i(TAG, "canceled");
                    tips = activity.getResources().getString(R.string.aab_state_canceled);
                    statusNotifier.setMessage(tips);
                    showErrorDialog(Collections.singletonList(assetPackState.name()), tips);
                    callback.onError(assetPackState.name(), "canceled " + AssetPackStatus.CANCELED, progressText);
                    break;
                case AssetPackStatus.WAITING_FOR_WIFI:
                    tips = activity.getResources().getString(R.string.aab_tips_waiting_for_wifi);
                    statusNotifier.setMessage(tips);
                    // The flag is set right after the request, so later WAITING_FOR_WIFI updates
                    // only refresh the message and report onError.
                    if (!confirmationShown) {
                        assetPackManager.showConfirmationDialog(activity)
                                .addOnSuccessListener(resultCode -> logConfirmationResult(resultCode));
                        confirmationShown = true;
                    }
                    callback.onError(assetPackState.name(), "waiting_for_wifi " + AssetPackStatus.WAITING_FOR_WIFI, progressText);
                    break;
                case AssetPackStatus.UNKNOWN:
                    Log.e(TAG, "unknown");
                    tips = activity.getResources().getString(R.string.aab_tips_unknown);
                    statusNotifier.setMessage(tips);
                    callback.onError(assetPackState.name(), "unknown " + AssetPackStatus.UNKNOWN, progressText);
                    break;
                case AssetPackStatus.NOT_INSTALLED:
                    Log.e(TAG, "not_installed");
                    tips = activity.getResources().getString(R.string.aab_tips_not_installed);
                    statusNotifier.setMessage(tips);
                    break;
                // Any other status value is shown as its raw number.
                default:
                    Log.e(TAG, "default");
                    statusNotifier.setMessage(assetPackState.status() + "");
            }
        }
    };

    /**
     * Private, so the instance returned by getInstance is the only one.
     */
    private AabManager() {

    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation creates the instance lazily and once.
     */
    private static class InstanceHolder {
        private final static AabManager instance = new AabManager();
    }

    public static AabManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Requires initialize to have set assetPackManager. The state query runs asynchronously and
     * onPackStatesReceived decides whether to download; RetryFetchTask and the dialog retry both
     * re-enter here, so states are queried again before any download.
     */
    final void fetch(List<String> assetPackList) {
        Task<AssetPackStates> task = assetPackManager.getPackStates(assetPackList);
        task.addOnCompleteListener(completed -> onPackStatesReceived(assetPackList, completed));
    }

    /**
     * getResult throws RuntimeExecutionException when the query task failed, which sends every
     * query error to the catch block below.
     */
    private void onPackStatesReceived(List<String> assetPackList, Task<AssetPackStates> task) {
        try {
            AssetPackStates packStates = task.getResult();
            //调用以确定所有资源包的总字节数
            totalBytes = packStates.totalBytes();
            Log.i(TAG, "总大小 = " + totalBytes);
            // Example: with totalCount 3, one pack missing from the response and one already
            // COMPLETED, completedCount ends at 2, so the download starts.
            for (String assetPackName : assetPackList) {
                AssetPackState assetPackState = packStates.packStates().get(assetPackName);
                if (assetPackState == null) {
                    completedCount++;
                    continue;
                }
                long assetPackSize = assetPackState.totalBytesToDownload();
                Log.i(TAG, assetPackState.name() + " 资源包的大小 = " + assetPackSize);
                Log.i(TAG, "截至目前已下载的数据量 = " + assetPackState.bytesDownloaded());
                Log.i(TAG, "已传输到应用的数据量 = " + assetPackState.transferProgressPercentage());
                int status = assetPackState.status();
                Log.i(TAG, "状态 = " + status);
                if (status == AssetPackStatus.COMPLETED) {
                    completedCount++;
                }
            }
            Log.i(TAG, "fetch mAssetPackCount " + completedCount);
            Log.i(TAG, "fetch mAssetPackTotal " + totalCount);
            // Registers the listener and starts the download only if some packs are still
            // incomplete; otherwise every pack counts as done.
            if (completedCount < totalCount) {
                Log.i(TAG, "fetch " + assetPackList.toString());
                callback.onStart();
                // The listener is registered before fetch so that updates produced by the download
                // reach stateListener.
                assetPackManager.registerListener(stateListener);
                assetPackManager.fetch(assetPackList);
            } else {
                callback.onSuccess();
            }
        } catch (RuntimeExecutionException e) {
            String tips = activity.getResources().getString(R.string.aab_tips_download_exception);
            statusNotifier.setMessage(tips);
            // retry selects the path: true schedules an automatic re-query after 5 s, false shows
            // the dialog and waits for the user.
            boolean retry = false;
            String msg;
            int code;
            Throwable cause = e.getCause();
            // Each listed error code maps to its own message; the codes that set retry lead to an
            // automatic retry.
            if (cause instanceof AssetPackException) {
                code = ((AssetPackException) cause).getErrorCode();
                switch (code) {
                    case AssetPackErrorCode.INSUFFICIENT_STORAGE:
                        msg = activity.getResources().getString(R.string.aab_tips_insufficient_storage);
                        break;
                    case AssetPackErrorCode.PLAY_STORE_NOT_FOUND:
                        msg = activity.getResources().getString(R.string.aab_tips_play_store_not_found);
                        break;
                    case AssetPackErrorCode.APP_UNAVAILABLE:
                        msg = activity.getResources().getString(R.string.aab_tips_app_unavailable);
                        retry = true;
                        break;
                    case AssetPackErrorCode.PACK_UNAVAILABLE:
                        msg = activity.getResources().getString(R.string.aab_tips_pack_unavailable);
                        retry = true;
                        break;
                    case AssetPackErrorCode.INVALID_REQUEST:
                        msg = activity.getResources().getString(R.string.aab_tips_invalid_request);
                        break;
                    case AssetPackErrorCode.NETWORK_ERROR:
                        msg = activity.getResources().getString(R.string.aab_tips_network_error);
                        break;
                    case AssetPackErrorCode.ACCESS_DENIED:
                        msg = activity.getResources().getString(R.string.aab_tips_access_denied);
                        retry = true;
                        break;
                    case AssetPackErrorCode.API_NOT_AVAILABLE:
                        msg = activity.getResources().getString(R.string.aab_tips_api_not_available);
                        retry = true;
                        break;
                    case AssetPackErrorCode.APP_NOT_OWNED:
                        msg = activity.getResources().getString(R.string.aab_tips_app_not_owned);
                        retry = true;
                        break;
                    case AssetPackErrorCode.INTERNAL_ERROR:
                        msg = activity.getResources().getString(R.string.aab_tips_internal_error);
                        retry = true;
                        break;
                    case AssetPackErrorCode.DOWNLOAD_NOT_FOUND:
                        msg = activity.getResources().getString(R.string.aab_tips_download_not_found);
                        retry = true;
                        break;
                    case AssetPackErrorCode.NETWORK_UNRESTRICTED:
                        msg = activity.getResources().getString(R.string.aab_tips_network_unrestricted);
                        break;
                    // Unlisted codes get a generic message with the numeric code appended.
                    default:
                        msg = activity.getResources().getString(R.string.aab_state_paused_network_unavailable);
                        msg += ":" + code;
                }
            } else if (cause instanceof LocalTestingException) {
                msg = ((LocalTestingException) cause).getMessage();
                Log.e(TAG, "LocalTestingException msg = " + msg);
                retry = true;
                code = -9986;
            } else {
                msg = e.getMessage();
                code = -9985;
            }
            // 显示重新下载
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            builder.setCancelable(false);
            builder.setMessage(msg + "(" + code + ")");
            builder.setPositiveButton(R.string.aab_tips_download_try,
                    (dialog, which) -> retryFromDialog(assetPackList, dialog, which));
            builder.setNegativeButton(R.string.aab_tips_exit, this::exitFromDialog);
            if (!retry) {
                AlertDialog prompt = builder.create();
                prompt.show();
            } else {
                tips = activity.getResources().getString(R.string.aab_tips_retry_exception);
                statusNotifier.setMessage(tips + "(" + code + ")");
                // 延时 5s 重试
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new RetryFetchTask(this, assetPackList), 5000);
            }
            Log.d(TAG, "addOnCompleteListener : " + e.getMessage());
            // Reported for every query failure, with pack name "all" and pack progress "0",
            // whether or not a retry follows.
            callback.onResult("all", "AssetPackException : " + code + ", msg = " + msg, progressText, "0");
        }
    }

    /**
     * Unregisters stateListener so no further updates arrive; activity is cleared, so initialize
     * must run again before another download.
     */
    private void release() {
        activity = null;
        assetPackManager.unregisterListener(stateListener);
    }

    /**
     * Re-queries pack states before downloading, unlike retryFromError, which fetches directly.
     */
    private void retryFromDialog(List<String> assetPackList, DialogInterface dialog, int which) {
        fetch(assetPackList);
    }

    private void exitFromDialog(DialogInterface dialog, int which) {
        callback.onCancel();
        release();
    }

    /**
     * Registers the listener again and restarts the download of the given packs without a new
     * state query.
     */
    private void retryFromError(List<String> assetPackList, DialogInterface dialog, int which) {
        assetPackManager.registerListener(stateListener);
        assetPackManager.fetch(assetPackList);
    }

    private void exitFromError(DialogInterface dialog, int which) {
        callback.onCancel();
        release();
    }

    /**
     * Not cancelable, so the user must pick retry or exit; used for FAILED and CANCELED updates
     * with the one affected pack.
     */
    private void showErrorDialog(List<String> assetPackList, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setCancelable(false);
        builder.setMessage(status);
        builder.setPositiveButton(R.string.aab_tips_download_try,
                (dialog, which) -> retryFromError(assetPackList, dialog, which));
        builder.setNegativeButton(R.string.aab_tips_exit, this::exitFromError);
        AlertDialog prompt = builder.create();
        prompt.show();
    }

    /**
     * Returns "" when the total is 0; otherwise both values are in MiB with two decimals, e.g.
     * 5242880 of 10485760 bytes gives "5.00MB /10.00MB".
     */
    private String formatProgress(long doneBytes, long totalBytes) {
        if (totalBytes == 0L) {
            return "";
        }
        float bytesPerMb = 1024 * 1024f;
        String progress = String.format("%.2f", doneBytes / bytesPerMb) + "MB ";
        progress += "/" + String.format("%.2f", totalBytes / bytesPerMb) + "MB";
        return progress;
    }

    /**
     * Must run before fetch or getPackPath can do anything useful; it removes already-installed
     * names from assetPackList in place, so the caller's list must support Iterator.remove.
     */
    public void initialize(Activity activity, List<String> assetPackList, AabCallback callback) {
        Log.d(TAG, "assetPackList : " + assetPackList.toString());
        this.activity = activity;
        this.callback = callback;
        // assetPackManager is set before the filter loop because getPackPath returns "" while it
        // is null, which would keep every pack in the list.
        assetPackManager = AssetPackManagerFactory.getInstance(activity.getApplicationContext());
        statusNotifier = new LoadingView(this.activity);
        // A new launch counts its packs from none.
        completedCount = 0;
        downloadedBytes.clear();
        // 去掉已经安装好的资源包
        Iterator<String> iterator = assetPackList.iterator();
        while (iterator.hasNext()) {
            if (!TextUtils.isEmpty(getPackPath(iterator.next()))) {
                iterator.remove();
            }
        }
        totalCount = assetPackList.size();

        // When nothing is left to download, onSuccess is reported at once and no query is made;
        // otherwise onFinish is reported before fetch starts the query.
        if (0 == totalCount) {
            callback.onSuccess();
        } else {
            callback.onFinish();
            fetch(assetPackList);
        }
    }

    /**
     * Returns "" when the manager is not yet created or the pack has no location, and the assets
     * path otherwise; a non-empty result is what counts as installed.
     */
    public String getPackPath(String assetPackName) {
        if (assetPackManager == null) {
            return "";
        }
        AssetPackLocation location = assetPackManager.getPackLocation(assetPackName);
        Log.i(TAG, "AssetPackLocation = " + location + ", assetPack = " + assetPackName);
        if (location == null) {
            return "";
        }
        return location.assetsPath();
    }
}
