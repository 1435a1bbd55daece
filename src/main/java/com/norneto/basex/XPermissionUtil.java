/*
 * Checks and requests Android runtime permissions for an Activity and routes the system's replies
 * back to a PermissionGrant callback. A batch request gathers the permissions not yet granted and
 * asks for them in one call. A single request may first show a rationale dialog whose OK button
 * asks again. The caller must forward onRequestPermissionsResult to requestPermissionsResult,
 * which reports full success through the callback and otherwise shows a dialog leading to the
 * app's settings page. The texts for that settings prompt live in static fields set by the last
 * batch request, so every caller shares them.
 */
package com.norneto.basex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission helper. A single-permission request uses the permission's index in
 * multiPermission as its request code, and a batch request, or a permission not in that list, uses
 * CODE_MULTI_PERMISSION.
 */
public class XPermissionUtil {

    private static final String TAG = "yygx";

    /**
     * Lies outside the index range 0 to 3 of multiPermission, so requestPermissionsResult can tell
     * batch replies from single-permission replies.
     */
    public static final int CODE_MULTI_PERMISSION = 999;

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * These equal the indices of the matching entries in multiPermission, which are the codes
     * GetPermissionCode returns.
     */
    public static final int CODE_READ_PHONE_STATE = 1;
    public static final int CODE_READ_EXTERNAL_STORAGE = 2;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Receives either a multiPermission index or CODE_MULTI_PERMISSION; requestPermission passes
     * -1 when a permission that is already granted is not in that list.
     */
    public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

    /**
     * The order here fixes the request codes, so inserting or reordering entries changes the codes
     * that callbacks receive and breaks the CODE_ constants.
     */
    public static final String[] multiPermission = {PERMISSION_CAMERA, PERMISSION_READ_PHONE_STATE, PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE};

	/**
	 * Linear search by equals; for example READ_EXTERNAL_STORAGE gives 2, while null or any
	 * permission not in the list gives -1.
	 */
	public static int GetPermissionCode(final String permission){
		for (int index = 0; index < multiPermission.length; index++) {
			if (multiPermission[index].equals(permission)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Inverse of GetPermissionCode: codes 0 to 3 map back to names, and anything else, including
	 * CODE_MULTI_PERMISSION, gives null.
	 */
	public static String GetPermissionName(final int code){
		if (code >= 0 && code < multiPermission.length){
			return multiPermission[code];
		}
		return null;
	}

    /**
     * Sorts each ungranted permission into one of two caller-supplied lists: rationaleLs when the
     * system advises showing a rationale, denyLs otherwise. Granted ones are left out, and below
     * API 23 both lists stay untouched.
     */
    public static void getNoGrantedPermission(final Activity activity, String[] permissions, ArrayList<String> denyLs, ArrayList<String> rationaleLs){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            int checkResult;
            try {
                checkResult = activity.checkSelfPermission(permission);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A failing check stops the scan at once, so the lists hold only the permissions
                // examined before it.
                return;
            }
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permission)){
                    rationaleLs.add(permission);
                }else{
                    denyLs.add(permission);
                }
            }
        }
    }

    /**
     * The dialog's positive button opens this app's system details screen, where the user can
     * grant permissions by hand, and the negative button only dismisses. An exception from
     * starting that screen is printed and ignored.
     */
    public static void openSettingActivity(final Activity activity, String message, String okStr, String cancelStr){
        showMessageOKCancel(activity, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            Intent settingIntent = new Intent();
                            settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package: URI selects this app's own details page.
                            settingIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(settingIntent);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }, okStr, cancelStr);
    }

    /**
     * Dialog texts saved by requestMultiPermissions and reused by both result paths when a
     * permission is refused. Until the first batch request they are empty, which leaves the
     * settings dialog without buttons.
     */
    public static String keepMessage = "";
    public static String keepOkStr = "";
    public static String keepCancelStr = "";
    /**
     * Below API 23 this returns without calling cb. Otherwise it requests every ungranted
     * permission under CODE_MULTI_PERMISSION, or calls cb at once with that code when none is
     * missing.
     */
    public static void requestMultiPermissions(final Activity activity, final PermissionGrant cb, String[] permissions, String message, String okStr, String cancelStr){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        keepMessage = message;
        keepOkStr = okStr;
        keepCancelStr = cancelStr;

        ArrayList<String> reqList = new ArrayList<>();
        ArrayList<String> rationaleLs = new ArrayList<>();

        getNoGrantedPermission(activity, permissions, reqList, rationaleLs);
        if (reqList.size() > 0 || rationaleLs.size() > 0){
            // Rationale-eligible permissions are appended after the plain denials, and no
            // rationale dialog is shown on this path. For example, with CAMERA denied and
            // READ_PHONE_STATE needing a rationale, the request array is {CAMERA,
            // READ_PHONE_STATE}.
            for (int j = 0; j < rationaleLs.size(); j++){
                reqList.add(rationaleLs.get(j));
            }
            String[] permissionArray = new String[reqList.size()];
            reqList.toArray(permissionArray);
            activity.requestPermissions(permissionArray, CODE_MULTI_PERMISSION);
        }else{
            cb.onPermissionGranted(CODE_MULTI_PERMISSION);
        }
    }

    /**
     * Handles a batch reply: cb fires only when every entry in grantResults is granted, so an
     * empty reply also counts as success. permissions and grantResults must have equal length.
     */
    private static void requestMultiResult(Activity activity, String[] permissions, int[] grantResults, PermissionGrant cb){
        if (activity == null){
            return;
        }
        Map<String, Integer> perms = new HashMap<>();
        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permissions[i]);
            }
        }
        if (notGrantedPermissions.size() == 0) {
            cb.onPermissionGranted(CODE_MULTI_PERMISSION);
        }else{
            // A single refusal is enough to send the user toward the settings page, using the
            // texts from the last batch request.
            openSettingActivity(activity, keepMessage, keepOkStr, keepCancelStr);
        }
    }

	/**
	 * If the permission is already granted, this shows a toast and calls cb right away. If the
	 * system advises a rationale, it shows the rationale dialog first; otherwise it asks directly.
	 * rationale is a message, optionally followed by OK and cancel labels joined by |||.
	 */
	public static void requestPermission(final Activity activity, final String permission, String rationale, final PermissionGrant cb) {
        if (activity == null) {
            return;
        }
        Log.i(TAG, "requestPermission :" + permission);

        // Below API 23 nothing happens and cb is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        int checkResult;
        try {
            checkResult = activity.checkSelfPermission(permission);
        } catch (RuntimeException e) {
            // A failed check is reported by toast and log, and no request is made.
            Toast.makeText(activity, "please open this permission",
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "RuntimeException:" + e.getMessage());
            return;
        }

        if (checkResult != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "Activity.checkSelfPermission != PackageManager.PERMISSION_GRANTED");
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                Log.i(TAG, "requestPermission shouldShowRequestPermissionRationale");
                shouldShowRationale(activity, permission, rationale);
            } else {
                Log.d(TAG, "requestCameraPermission else");
                int code = GetPermissionCode(permission);
                // The request code is the list index, e.g. 3 for WRITE_EXTERNAL_STORAGE. An
                // unlisted permission gets CODE_MULTI_PERMISSION instead, so its reply goes
                // through the batch path.
                activity.requestPermissions(new String[]{permission}, code >= 0 ? code : CODE_MULTI_PERMISSION);
            }
        } else {
            Log.d(TAG, "Activity.checkSelfPermission ==== PackageManager.PERMISSION_GRANTED");
            Toast.makeText(activity, "opened:" + permission, Toast.LENGTH_SHORT).show();
            // For an unlisted permission this passes -1.
            cb.onPermissionGranted(GetPermissionCode(permission));
        }
	}

	/**
	 * Codes outside 0 to 3, other than CODE_MULTI_PERMISSION, are logged and dropped without any
	 * callback.
	 */
	public static void requestPermissionsResult(final Activity activity, int requestCode,
			String[] permissions, int[] grantResults, PermissionGrant cb) {
        if (activity == null) {
            return;
        }

        if (requestCode == CODE_MULTI_PERMISSION){
            requestMultiResult(activity, permissions, grantResults, cb);
        } else if (requestCode < 0 || requestCode >= multiPermission.length) {
            Log.w(TAG, "requestPermissionsResult illegal requestCode:" + requestCode);
            return;
        } else {
            // A single reply counts as success only with exactly one granted result. An empty
            // grantResults, as the system sends when a request is interrupted, also leads to the
            // settings dialog.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cb.onPermissionGranted(requestCode);
            }else{
                openSettingActivity(activity, keepMessage, keepOkStr, keepCancelStr);
            }
        }
	}

	/**
	 * The OK button repeats the system request with the same code rule as requestPermission, and
	 * the cancel button only closes the dialog.
	 */
	private static void shouldShowRationale(final Activity activity, final String permission, final String rationale) {
        // Parts are separated by a literal "|||"
        String[] infos = rationale.split("\\|\\|\\|");
        // For "Need camera|||Allow|||Later" this gives text "Need camera", OK "Allow" and cancel
        // "Later". A text without separators yields no buttons at all.
        String rationaleText = infos[0];
        String okStr = "";
        if (infos.length > 1){
            okStr = infos[1];
        }
        String cancelStr = "";
        if (infos.length > 2){
            cancelStr = infos[2];
        }
        showMessageOKCancel(activity, rationaleText,
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(
                                                      DialogInterface dialog,
                                                      int which) {

                                                  // The version check repeats here because
                                                  // Activity.requestPermissions exists only from API
                                                  // 23.
                                                  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                      return;
                                                  }
                                                  int code = GetPermissionCode(permission);
                                                  activity.requestPermissions(
                                                          new String[] {permission},
                                                          code >= 0 ? code : CODE_MULTI_PERMISSION);
                                                  Log.d(TAG, "showMessageOKCancel requestPermissions:" + permission);
                                              }
                                          }, okStr, cancelStr);
	}

	/**
	 * Builds and shows the dialog at once. Each button is added only for a non-null, non-empty
	 * label, and the negative button has no listener, so it just dismisses.
	 */
	private static void showMessageOKCancel(final Activity activity, final String message,
			final DialogInterface.OnClickListener listener, String okStr, String cancelStr) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		if (okStr != null && okStr.length() > 0){
            builder.setPositiveButton(okStr, listener);
        }
        if (cancelStr != null && cancelStr.length() > 0){
            builder.setNegativeButton(cancelStr, null);
        }
		builder.create().show();
	}
}
