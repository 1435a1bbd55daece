/*
 * Helpers for running work on the main thread, on one background HandlerThread started on first
 * use, or after a delay. Work sent to the background thread runs one task at a time in posting
 * order.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile WorkHandler workHandler;
    public static HandlerThread workThread;

    public static void postToMainThread(final Runnable runnable) {
        // Always posts, even when already on the main thread, so the task runs after the current
        // main-thread work.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        // Runs the task inline on the main thread; from any other thread it is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            postToMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static void postToWorkThread(Runnable runnable) {
        // Double-checked locking: because the field is volatile, other threads see the handler
        // only once it is fully built, and the lock ensures just one thread is started.
        if (workHandler == null) {
            synchronized (ThreadUtils.class) {
                if (workHandler == null) {
                    workThread = new HandlerThread("UbWorkThread");
                    workThread.start();
                    workHandler = new WorkHandler(workThread.getLooper());
                }
            }
        }

        // The Runnable travels in msg.obj of a pooled Message, and WorkHandler runs it.
        Message message = workHandler.obtainMessage();
        message.obj = runnable;
        workHandler.sendMessage(message);
    }

    private static final class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object o = msg.obj;
            // A message without obj is ignored; an obj that is not a Runnable throws
            // ClassCastException on the work thread.
            if (o != null) {
                ((Runnable) o).run();
            }
        }
    }

    public static Handler postDelayed(Runnable runnable, long delayMillis) {
        // Returns the handler so the caller can cancel with removeCallbacks(runnable) before the
        // delay ends.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, delayMillis);
        return handler;
    }
}
