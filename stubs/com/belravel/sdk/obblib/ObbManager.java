package com.belravel.sdk.obblib;

import android.app.Activity;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import app.core.ConfigReader;
import event.EventBridge;
import obb.ObbEvent;

/**
 * Stand-in for the SDK's OBB download module (in neither the project nor a registry), playing the
 * store's download of the APK-expansion files. The launcher loads it by name; getInstance registers
 * it on the app's event bus. OBB_DOWNLOAD_START delivers the missing files into the app's OBB folder,
 * a quarter at a time on its own thread, each step told as OBB_PROGRESSUPDATE (tips: the percent
 * done), then finished; OBB_DOWNLOAD_CONTINUE resumes a stopped download, OBB_CLOSEDIALOG and
 * OBB_DISCONNECT stop it. It shows no dialogs.
 */
public class ObbManager {
    /** When set, the store fails the download: finished with exitApp. */
    public static volatile boolean downloadFails;
    private static final int STEPS = 4;
    private static final long STEP_MILLIS = 500;
    private static ObbManager instance;
    /** The files to deliver and their sizes. */
    private final Map<File, Long> files = new LinkedHashMap<>();
    private Thread worker;

    public static synchronized ObbManager getInstance() {
        if (instance == null) {
            instance = new ObbManager();
            EventBridge.register(instance);
        }
        return instance;
    }

    @Subscribe
    public synchronized void onObbEvent(ObbEvent event) {
        switch (event.getType()) {
            case OBB_DOWNLOAD_START:
                stop();
                files.clear();
                Activity activity = event.getActivity();
                // the version and names the launcher checks
                int version = ConfigReader.getInt("btObbVersion");
                if (version <= 0) {
                    version = ConfigReader.getVersionCode(activity, activity.getPackageName());
                }
                want(activity, true, version, (Long) event.getParams().get("obbSize"));
                want(activity, false, version, (Long) event.getParams().get("obbPatchSize"));
                // falls through: the download starts
            case OBB_DOWNLOAD_CONTINUE:
                if (worker == null && !files.isEmpty()) {
                    Map<File, Long> todo = new LinkedHashMap<>(files);
                    worker = new Thread(() -> download(todo), "obb-download");
                    worker.start();
                }
                break;
            case OBB_CLOSEDIALOG:
            case OBB_DISCONNECT:
                stop();
                break;
            default:
                break;
        }
    }

    /** A file of a wrong size is deleted and fetched again. */
    private void want(Activity activity, boolean main, int version, long size) {
        String name = Helpers.getExpansionAPKFileName(activity, main, version);
        if (size > 0 && !Helpers.doesFileExist(activity, name, size, true)) {
            files.put(new File(activity.getObbDir(), name), size);
        }
    }

    private void stop() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void download(Map<File, Long> files) {
        long total = 0;
        long done = 0;
        for (Map.Entry<File, Long> file : files.entrySet()) {
            total += file.getValue();
            done += Math.min(file.getKey().length(), file.getValue());
            file.getKey().getParentFile().mkdirs();
        }
        try {
            while (done < total) {
                Thread.sleep(STEP_MILLIS);
                if (downloadFails) {
                    throw new IOException("download failed");
                }
                done = Math.min(total, done + (total + STEPS - 1) / STEPS);
                long left = done;
                for (Map.Entry<File, Long> file : files.entrySet()) {
                    try (RandomAccessFile out = new RandomAccessFile(file.getKey(), "rw")) {
                        out.setLength(Math.max(out.length(), Math.min(left, file.getValue())));
                    }
                    left -= Math.min(left, file.getValue());
                }
                progress(done * 100 / total + "%", false, false);
            }
            progress(null, true, false);
        } catch (InterruptedException e) {
            return; // stopped; OBB_DOWNLOAD_CONTINUE goes on from the bytes delivered
        } catch (IOException e) {
            progress(null, true, true);
        }
        synchronized (this) {
            if (worker == Thread.currentThread()) {
                worker = null;
                this.files.clear();
            }
        }
    }

    private void progress(String tips, boolean finished, boolean exitApp) {
        Map<String, Object> params = new HashMap<>();
        params.put("tips", tips);
        params.put("finished", finished);
        params.put("exitApp", exitApp);
        EventBridge.post(new ObbEvent.ObbEventBuilder()
                .setType(ObbEvent.ObbEventType.OBB_PROGRESSUPDATE)
                .setParams(params)
                .build());
    }
}
