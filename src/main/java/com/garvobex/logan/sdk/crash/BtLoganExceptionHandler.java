/*
 * Installs a process-wide crash handler. register saves whatever default uncaught-exception
 * handler was already set and puts this singleton in its place. When a crash arrives,
 * uncaughtException queues the stack trace for the log manager. After a one-second pause it passes
 * the crash on to the saved handler or, when there is none, kills the process.
 */
package com.garvobex.logan.sdk.crash;

import com.garvobex.logan.sdk.BtLoganManager;

import app.auth.TaskExecutors;

import java.util.Arrays;

import app.logan.BtLog;

/**
 * @Description: 捕获异常解耦 简单
 */
public class BtLoganExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so that the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile BtLoganExceptionHandler instance;
    private Thread.UncaughtExceptionHandler previousHandler;


    public static BtLoganExceptionHandler getInstance() {
        if (instance == null) {
            synchronized (BtLoganExceptionHandler.class) {
                if (instance == null) {
                    instance = new BtLoganExceptionHandler();
                }
            }
        }
        return instance;
    }

    public void register() {
        BtLog.verbose("registerApplication Thread.setDefaultUncaughtExceptionHandler");
        // Read before the replacement below; otherwise the earlier handler would drop out of the
        // chain.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        BtLog.verbose("uncaughtException thread=" + t.getName() + "-" + t.getId() + ", throwable=" + e.toString());
        try {
            // Logging runs on the executor rather than on the crashing thread, so the one-second
            // sleep is the only time it gets before the crash is passed on.
            TaskExecutors.getExecutor().execute(()->logStackTrace(e));
            
            if (previousHandler != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                }
                previousHandler.uncaughtException(t, e);
            } else {
                killProcess();
            }
        } catch (Exception ignore) {

        }
    }
    
    private void killProcess() {
        BtLog.verbose("killProcessAndExit");
        try {
            Thread.sleep(1000);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (Exception ignore) {
        }
    }

    
    private static void logStackTrace(Throwable e) {
        // Only the frames are logged, as one bracketed list; the throwable's message and cause are
        // left out.
        BtLoganManager.getInstance().logError(Arrays.toString(e.getStackTrace()));
    }
    
}
