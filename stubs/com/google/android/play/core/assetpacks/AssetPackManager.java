package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play asset delivery's manager (com.google.android.play:asset-delivery, not on
 * Maven Central), playing the device's store: a fetched pack goes through PENDING, DOWNLOADING
 * (a quarter of PACK_BYTES at a time) and TRANSFERRING to COMPLETED, installed as the folder
 * files/assetpacks/NAME/assets; each change reaches the registered listeners on the main thread
 * (an installed pack has none).
 * The static settings below make it fail or wait for Wi-Fi, as the console and tests choose.
 */
public class AssetPackManager {
    /** When not NO_ERROR, getPackStates and fetch fail with this AssetPackErrorCode. */
    public static volatile int statesErrorCode = AssetPackErrorCode.NO_ERROR;
    /** When not NO_ERROR, each pack fetched ends FAILED with this AssetPackErrorCode. */
    public static volatile int downloadErrorCode = AssetPackErrorCode.NO_ERROR;
    /** When set, fetched packs wait for Wi-Fi until showConfirmationDialog lets them use mobile data. */
    public static volatile boolean waitForWifi;
    /** The size of each pack. */
    private static final long PACK_BYTES = 8L * 1024 * 1024;

    final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, AssetPackState> current = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private boolean mobileDataAllowed;

    AssetPackManager(Context context) {
        this.context = context;
    }

    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        if (statesErrorCode != AssetPackErrorCode.NO_ERROR) {
            return Tasks.forException(new AssetPackException(statesErrorCode));
        }
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            if (getPackLocation(name) != null) {
                states.put(name, state(name, AssetPackStatus.COMPLETED, PACK_BYTES, 100));
            } else {
                AssetPackState state = current.get(name);
                states.put(name, state != null ? state : state(name, AssetPackStatus.NOT_INSTALLED, 0, 0));
            }
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public synchronized Task<AssetPackStates> fetch(List<String> packNames) {
        Task<AssetPackStates> states = getPackStates(packNames);
        if (!states.isSuccessful()) {
            return states;
        }
        for (String name : packNames) {
            if (getPackLocation(name) != null) {
                continue;
            }
            report(state(name, AssetPackStatus.PENDING, 0, 0));
            if (downloadErrorCode != AssetPackErrorCode.NO_ERROR) {
                report(new AssetPackState(name, AssetPackStatus.FAILED, downloadErrorCode, 0, PACK_BYTES, 0));
            } else if (waitForWifi && !mobileDataAllowed) {
                waiting.add(name);
                report(state(name, AssetPackStatus.WAITING_FOR_WIFI, 0, 0));
            } else {
                download(name);
            }
        }
        return states;
    }

    /** The user lets the waiting packs download over mobile data. */
    public synchronized Task<Integer> showConfirmationDialog(Activity activity) {
        mobileDataAllowed = true;
        for (String name : waiting) {
            download(name);
        }
        waiting.clear();
        return Tasks.forResult(Activity.RESULT_OK);
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    /** Null until the pack is installed. */
    public AssetPackLocation getPackLocation(String packName) {
        File assets = assetsDir(packName);
        return assets.isDirectory() ? new AssetPackLocation(assets.getAbsolutePath()) : null;
    }

    private File assetsDir(String packName) {
        return new File(context.getFilesDir(), "assetpacks" + File.separator + packName + File.separator + "assets");
    }

    private void download(String name) {
        for (int quarter = 1; quarter <= 4; quarter++) {
            report(state(name, AssetPackStatus.DOWNLOADING, PACK_BYTES * quarter / 4, 0));
        }
        report(state(name, AssetPackStatus.TRANSFERRING, PACK_BYTES, 50));
        mainHandler.post(() -> assetsDir(name).mkdirs());
        report(state(name, AssetPackStatus.COMPLETED, PACK_BYTES, 100));
    }

    private AssetPackState state(String name, int status, long bytes, int transferPercent) {
        return new AssetPackState(name, status, AssetPackErrorCode.NO_ERROR, bytes, PACK_BYTES, transferPercent);
    }

    /** Each state in its own main-thread turn, in order. */
    private void report(AssetPackState state) {
        mainHandler.post(() -> {
            synchronized (this) {
                current.put(state.name(), state);
            }
            for (AssetPackStateUpdateListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
    }
}
