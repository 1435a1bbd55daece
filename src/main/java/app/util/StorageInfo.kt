package app.util

import android.content.Context
import android.os.StatFs

/**
 * Size of the device's internal storage, the volume that holds the app's files.
 */
object StorageInfo {
    fun getTotalStorage(context: Context): Long = StatFs(context.filesDir.path).totalBytes
}
