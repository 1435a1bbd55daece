/*
 * Keeps one lazily built singleton that owns a background HandlerThread for queued work. start
 * builds the thread and its Handler. post and postDelayed enqueue only while running. stop quits
 * the looper and clears both references, so a later start builds a fresh thread. Every state
 * change and post holds one lock, so a post cannot reach a handler that stop has cleared.
 */
package com.garvobex.onesdk.frame.init;

import android.os.Handler;
import android.os.HandlerThread;

public class AppChannelInfoThread {

    /**
     * Class initialization builds the instance once, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AppChannelInfoThread instance = new AppChannelInfoThread();
    }

    public static AppChannelInfoThread getInstance() {
        return InstanceHolder.instance;
    }

    private HandlerThread handlerThread;
    private Handler handler;

    private final Object lock = new Object();

    private AppChannelInfoThread() {

    }

    /**
     * Runnables posted before start or after stop are dropped without notice.
     */
    public void post(Runnable runnable) {
        synchronized (lock) {
            if (isRunning()) {
                handler.post(runnable);
            }
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (lock) {
            if (isRunning()) {
                handler.postDelayed(runnable, delayMillis);
            }
        }
    }

    public boolean isRunning() {
        synchronized (lock) {
            // Calls from post re-enter this same lock, which Java monitors allow.
            return handlerThread != null;
        }
    }


    /**
     * quit() discards queued runnables, delayed ones included; start can then create a fresh
     * thread.
     */
    public void stop() {
        synchronized (lock) {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
                handler = null;
            }
        }
    }


    public void start() {
        synchronized (lock) {
            // Handler and thread are set and cleared together under the lock, so either one shows
            // the running state.
            if (handler == null) {
                handlerThread = new HandlerThread("AppChannelInfoThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }
    }


}
