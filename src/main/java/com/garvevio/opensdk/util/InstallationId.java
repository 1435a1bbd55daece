/*
 * Gives each app installation one random UUID. It is written to a file in the app's private files
 * directory on first use, then read back and cached in a static field for the rest of the process.
 */
package com.garvevio.opensdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 获取本次安装的唯一ID，首次调用时生成并保存到文件。
 */

public class InstallationId {
    private static String cachedId;

    public static synchronized String getInstallationId() {
        // Once set, the cache is never cleared. A failure stores "[null]", which is not null, so
        // the file is not tried again in this process.
        if (cachedId == null) {
            Context context = SdkConfig.getAppContext();
            File file = new File(context.getFilesDir(), "GARVEVIO_SDK_INSTALLATION");
            try {
                if (!file.exists()) {
                    writeIdFile(file);
                }
                cachedId = readIdFile(file);
            } catch (Exception e) {
                cachedId = "[null]";
            }
        }
        return cachedId;
    }

    private static String readIdFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeIdFile(File file) throws IOException {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The UUID is encoded with the platform default charset and readIdFile decodes with
            // the same default. Errors are only printed here, so an unwritten file makes the later
            // read throw and yields "[null]".
            out.write(UUID.randomUUID().toString().getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
