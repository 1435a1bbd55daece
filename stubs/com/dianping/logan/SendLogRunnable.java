package com.dianping.logan;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for Logan's upload step (com.dianping.logan, not on Maven Central): Logan hands it a
 * copy of a day's log file on its own thread, and waits for finish() before it goes on.
 */
public abstract class SendLogRunnable {
    private CountDownLatch done = new CountDownLatch(0);

    public abstract void sendLog(File logFile);

    public void finish() {
        done.countDown();
    }

    void send(File logFile) throws InterruptedException {
        done = new CountDownLatch(1);
        sendLog(logFile);
        done.await();
    }
}
