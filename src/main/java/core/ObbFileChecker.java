package core;

import android.content.Context;

import java.io.File;

/**
 * Checks an APK-expansion (OBB) file in the app's OBB folder before its size is compared.
 */
public class ObbFileChecker {

    /**
     * True when the file is there and readable; an unreadable one is deleted when deleteInvalid
     * is set.
     */
    public static boolean isFileValid(Context context, String fileName, boolean deleteInvalid) {
        File file = new File(context.getObbDir(), fileName);
        boolean valid = file.isFile() && file.canRead();
        if (!valid && deleteInvalid && file.exists()) {
            file.delete();
        }
        return valid;
    }
}
