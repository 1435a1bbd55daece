/*
 * Interprets runtime-permission results and, when the user has refused with "don't ask again",
 * offers a dialog that opens the app's system settings page. onPermissionResult handles request
 * code 900. If it shows the dialog, the permission is stored in pendingPermission, and
 * handlePermissionRequest rechecks it when the settings screen returns with request code 1. Both
 * paths end in notifyGranted or notifyDenied, which forward to the listener only for
 * READ_EXTERNAL_STORAGE, so other permissions reach the listener only through the empty-result
 * denial.
 */
package app.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garvobex.onesdk.frame.R;

import callback.PermissionResultListener;

public class PermissionHelper {

    private static final String SDK_TAG = "BtOneSDK";

    /**
     * Set only by showPermissionSettingsDialog and read after the settings screen returns or the
     * cancel button is pressed. It holds one permission at a time, so a second dialog overwrites
     * the first.
     */
    private static String pendingPermission;

    /**
     * 判断是否获取到指定Manifest.permission权限
     *
     * @return true 代表已获取权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checked against the application context, so the answer concerns the whole package rather
        // than the calling component.
        int permissionCode = ContextCompat.checkSelfPermission(context.getApplicationContext(), permission);
        if (permissionCode == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Activity.onActivityResult回调处理(requestCode = 1)
     */
    public static void handlePermissionRequest(Activity activity, int requestCode, PermissionResultListener listener) {
        // Request code 1 is the code the settings dialog passes to startActivityForResult. The
        // grant is rechecked here because the settings screen returns no permission result of its
        // own.
        if (requestCode == 1) {
            if (hasPermission(activity, pendingPermission)) {
                notifyGranted(pendingPermission, listener);
            } else {
                notifyDenied(pendingPermission, listener);
            }
        }
    }

    /**
     * Activity.onRequestPermissionsResult回调处理(requestCode = 900)
     */
    public static void onPermissionResult(int requestCode, String[] permission, int[] grantResults,
                                           Activity activity, PermissionResultListener listener) {
        // Only the first permission and grant result are read. An interrupted request delivers
        // empty arrays: a cancellation, reported as a denial.
        if (requestCode == 900) {
            if (grantResults.length == 0) {
                listener.onDenied();
                return;
            }
            Log.d(SDK_TAG, permission[0] + " result: " + grantResults[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //权限已经授予
                notifyGranted(permission[0], listener);
            } else {
                // shouldShowRequestPermissionRationale is true after a plain refusal and false
                // once the user chose never to be asked again, so only the latter case leads to
                // the settings dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission[0])) {//权限被拒绝，但没有勾选“以后不再提醒”
                    notifyDenied(permission[0], listener);
                } else {//权限被拒绝，同时勾选了“以后不再提醒”
                    Log.d(SDK_TAG, "showAppSetting--->");
                    showPermissionSettingsDialog(activity, permission[0], listener);
                }
            }
        }
    }

    /**
     * 通知业务层权限获取被拒绝
     */
    private static void notifyDenied(String permission, PermissionResultListener listener) {
        // 根据permission，通知业务层被拒绝时，所需进行的操作
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            // Reached only for READ_EXTERNAL_STORAGE; for any other permission the listener gets
            // no denial call.
            listener.onDenied();
        }

    }

    /**
     * 通知业务层权限获取成功
     */
    private static void notifyGranted(String permission, PermissionResultListener listener) {
        // 根据permission，通知业务层成功时，所需进行的操作
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            listener.onGranted();
        }
    }

    /**
     * 显示权限申请被拒绝后的解释框
     */
    private static void showPermissionSettingsDialog(final Activity activity, String permission, final PermissionResultListener listener) {
        pendingPermission = permission;
        String permissionTips = activity.getResources().getString(R.string.bt_permission_dialog_msg);
        Log.d(SDK_TAG, "permissionTips = " + permissionTips);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.bt_permission_dialog_title);
        builder.setMessage(permissionTips);
        builder.setPositiveButton(R.string.bt_permission_setting_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // Request code 1 ties the return from the app details screen to
                // handlePermissionRequest.
                activity.startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.bt_exit_cancel_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling reports a denial for the stored permission without opening settings.
                notifyDenied(pendingPermission, listener);
            }
        });
        builder.show();
    }
}
