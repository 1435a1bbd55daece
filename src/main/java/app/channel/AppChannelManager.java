/*
 * Fetches a channel definition from a server through a ChannelAdapter and stores the returned
 * definition and two boolean settings in ChannelDefineCache, which the static getters read back.
 * Request parameters come from app metadata in buildDefine. startPreRequest runs a background loop
 * on AppChannelInfoThread that retries every 500 ms on failure, for five attempts at most, and
 * stops the thread on success or when it gives up. requestChannelInfo makes one request and passes
 * the result to the caller. The retry loop keeps its in-flight Call in a shared field so that
 * cancelPreRequest can cancel it.
 */
package app.channel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garvobex.onesdk.frame.ChannelAdapter;
import com.garvobex.onesdk.frame.ChannelAdapterFactory;
import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.SettingBean;
import com.garvobex.onesdk.frame.init.AppChannelInfoThread;

import okhttp3.Call;

import app.core.AppMetaData;
import app.core.Logger;

import app.sdk.ChannelDefineCache;

import app.callback.RequestCallback;

public class AppChannelManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AppChannelManager instance;
    private final Context context;
    /**
     * Only the retry loop sets this field; the Call started by requestChannelInfo is not kept and
     * cannot be cancelled here.
     */
    private volatile Call call;
    private final AppChannelInfoThread channelInfoThread;
    private final ChannelAdapter adapter;

    public AppChannelManager(Context context) {
        this.context = context;
        adapter = ChannelAdapterFactory.getAdapter(context);
        this.channelInfoThread = AppChannelInfoThread.getInstance();
    }

    @NonNull
    public AppChannelDefine buildDefine() {
        AppChannelDefine definePara = new AppChannelDefine();
        int channelId = AppMetaData.getChannelId(context);
        definePara.oneId = AppMetaData.getOneId(context);
        // A channel id of -1 is sent as "0", and any other id is sent as is, so 12 becomes "12".
        definePara.appExt1 = channelId == -1 ? "0" : String.valueOf(channelId);
        definePara.platformId = String.valueOf(AppMetaData.getPlatformId(context));
        return definePara;
    }

    public static AppChannelDefine getCachedDefine() {
        return ChannelDefineCache.loadChannelDefine();
    }

    public static boolean getSetting(String key) {
        return ChannelDefineCache.getCachedFlag(key);
    }

    public static AppChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppChannelManager.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to an
                    // Activity; the given context is used if it has none.
                    Context appContext = context.getApplicationContext();
                    instance = new AppChannelManager(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    public static boolean isChannelReady() {
        return !ChannelDefineCache.isChannelDefineExpired();
    }

    private void startRequest() {
        retryRequest(0);
    }

    private void retryRequest(int retryCount) {
        Logger.e("runRequestAppChannelInfo retryCount = " + retryCount);
        // Gives up after five attempts
        if (retryCount == 5) {
            // At count 5 no request is made, so attempts 0 through 4 run, then the thread is
            // stopped.
            cancelPreRequest();
        } else {
            AppChannelDefine definePara = buildDefine();

            call = adapter.requestChannelDefine(definePara,new RequestCallback<AppChannelDefineRespData>() {
                // Uses the retryCount captured from the enclosing call, so each failure schedules
                // the next count.
                private void retry(int retryCount) {
                    retryRequest(retryCount + 1);
                }

                @Override
                public void onSuccess(AppChannelDefineRespData respData) {
                    Logger.e("runRequestAppChannelInfo success start quit");
                    // Stopping the thread before saving means no retry still queued can start
                    // another request after success.
                    cancelPreRequest();
                    saveChannelInfo(respData);
                }

                @Override
                public void onFailure() {
                    // Once cancelPreRequest has stopped the thread, failures schedule nothing more
                    // and the loop ends.
                    if (channelInfoThread.isRunning()) {
                        Logger.e("runRequestAppChannelInfo delay 500ms");
                        channelInfoThread.postDelayed(() -> retry(retryCount), 500L);
                    }
                }
            });
        }
    }

    public static void saveDefine(AppChannelDefine define) {
        ChannelDefineCache.saveChannelDefine(define);
    }

    /**
     * A null response saves nothing; without a setting block only the definition is saved.
     */
    private static void saveChannelInfo(AppChannelDefineRespData respData) {
        if (respData != null) {
            AppChannelDefine appChannelDefine = respData.getAppChannelDefine();
            saveDefine(appChannelDefine);
            SettingBean setting = respData.getSetting();
            if (setting != null) {
                // These key strings are the ones getSetting must be given to read the flags back.
                saveSetting("isLoginLimit", setting.isLoginLimit());
                saveSetting("preorderTime", setting.isPreorderTime());
            }
        }
    }

    public static void saveSetting(String key, boolean value) {
        ChannelDefineCache.setCachedFlag(key, value);
    }

    public boolean hasAllIds() {
        int oneId = AppMetaData.getOneId(context);
        int channelId = AppMetaData.getChannelId(context);
        int platformId = AppMetaData.getPlatformId(context);
        // Every id must be positive, so a missing channel id of -1 makes this false.
        return oneId > 0 && channelId > 0 && platformId > 0;
    }

    public void requestChannelInfo(RequestCallback<AppChannelDefineRespData> callback) {
        AppChannelDefine definePara = buildDefine();
        adapter.requestChannelDefine(definePara,new RequestCallback<AppChannelDefineRespData>() {
            @Override
            public void onSuccess(AppChannelDefineRespData respData) {
                saveChannelInfo(respData);
                // The cache is updated before the caller is told; the callback must not be null.
                callback.onSuccess(respData);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Synchronized because both the success callback on the worker thread and outside callers may
     * run it.
     */
    public synchronized void cancelPreRequest() {
        Logger.e("quitPreRequest");
        if (call != null) {
            call.cancel();
            call = null;
        }
        channelInfoThread.stop();
    }

    public void startPreRequest() {
        channelInfoThread.start();
        // The thread is started before the first request is posted, so every attempt runs on it.
        channelInfoThread.post(() -> startRequest());
    }
}
