package com.dianping.logan;

import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Logan (com.dianping.logan, not on Maven Central): a file logger. Each line goes to
 * the file of its day ("yyyy-MM-dd") under the configured path, in plain text: time, type, thread
 * and the text with its line breaks escaped. Writing and sending run in order on one thread,
 * "LoganThread"; s hands a copy of each asked day's file (under the cache path, ".copy") to the
 * runnable. Status: ("init"|"write"|"send", 0 done, -1 I/O error or no file, -2 no room).
 */
public class Logan {
    private static final long MB = 1024 * 1024;

    private static volatile LoganConfig config;
    private static volatile ExecutorService worker;
    private static volatile boolean debug;
    private static volatile OnLoganProtocolStatus statusListener;

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "LoganThread");
                thread.setDaemon(true);
                return thread;
            });
        }
        worker.execute(Logan::dropOldDays);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        statusListener = listener;
    }

    public static void w(String log, int type) {
        if (worker == null) {
            return;
        }
        long time = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        boolean main = Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == thread;
        String line = time + "\t" + type + "\t" + thread.getName() + (main ? "(main)" : "") + "\t"
                + String.valueOf(log).replace("\\", "\\\\").replace("\n", "\\n") + "\n";
        worker.execute(() -> write(time, line));
    }

    /** Sends each day ("yyyy-MM-dd") that has a file, one after the other, off the caller's thread. */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (worker == null) {
            return;
        }
        worker.execute(() -> {
            for (String date : dates) {
                File day = new File(config.path, date);
                if (!day.isFile()) {
                    status("send", -1);
                    continue;
                }
                try {
                    File copy = new File(config.cachePath, date + ".copy");
                    Files.copy(day.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    runnable.send(copy);
                    status("send", 0);
                } catch (IOException e) {
                    status("send", -1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
    }

    /** Each day file ("yyyy-MM-dd") with its size in bytes. */
    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = config == null ? null : new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (parseDay(file.getName()) != null) {
                    info.put(file.getName(), file.length());
                }
            }
        }
        return info;
    }

    private static void write(long time, String line) {
        File dir = new File(config.path);
        File file = new File(dir, dayFormat().format(new Date(time)));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            status("write", -1);
            return;
        }
        if (config.maxFile > 0 && file.length() >= config.maxFile * MB || dir.getUsableSpace() < config.minSDCard * MB) {
            status("write", -2);
            return;
        }
        try (Writer out = new FileWriter(file, true)) {
            out.write(line);
        } catch (IOException e) {
            status("write", -1);
            return;
        }
        if (debug) {
            Log.d("LoganThread", line.trim());
        }
    }

    /** Keeps the files of the last config.day days, today included. */
    private static void dropOldDays() {
        Calendar first = Calendar.getInstance();
        first.setTime(parseDay(dayFormat().format(new Date())));
        first.add(Calendar.DAY_OF_MONTH, 1 - (int) config.day);
        File[] files = new File(config.path).listFiles();
        if (files != null) {
            for (File file : files) {
                Date day = parseDay(file.getName());
                if (day != null && day.before(first.getTime())) {
                    file.delete();
                }
            }
        }
        status("init", 0);
    }

    private static Date parseDay(String name) {
        try {
            SimpleDateFormat format = dayFormat();
            format.setLenient(false);
            Date day = format.parse(name);
            return format.format(day).equals(name) ? day : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static void status(String cmd, int code) {
        OnLoganProtocolStatus listener = statusListener;
        if (listener != null) {
            listener.loganProtocolStatus(cmd, code);
        }
    }
}
