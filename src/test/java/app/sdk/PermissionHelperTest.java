/*
 * Drives PermissionHelper with the results a permission request and a return from settings
 * produce. Each listener call is collected as a word in heard, so both the order and the number of
 * callbacks can be checked. Results for another permission or another request code are expected to
 * reach no listener. A storage denial without rationale brings up a dialog: its positive button
 * starts the app-details settings screen with request code 1, after which handlePermissionRequest
 * checks the grant again.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import callback.PermissionResultListener;

/** PermissionHelper's answers to a permission request's result (code 900) and to the return from settings (code 1). */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each callback appends its word, so a repeated call would show as the word twice.
     */
    private final StringBuilder heard = new StringBuilder();
    private final PermissionResultListener listener = new PermissionResultListener() {
        @Override
        public void onGranted() {
            heard.append("granted ");
        }

        @Override
        public void onDenied() {
            heard.append("denied ");
        }
    };

    private void result(String permission, int grant) {
        PermissionHelper.onPermissionResult(900, new String[]{permission}, new int[]{grant}, activity, listener);
    }

    @Test
    public void onlyStoragePermissionReachesTheListener() {
        result(STORAGE, PackageManager.PERMISSION_GRANTED);
        result(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // A grant with request code 901 is expected to be ignored as well, leaving only the first
        // grant heard.
        PermissionHelper.onPermissionResult(901, new String[]{STORAGE}, new int[]{0}, activity, listener);
        assertEquals("granted ", heard.toString());
    }

    @Test
    public void interruptedRequestIsADenial() {
        // the system's answer to a request that was interrupted: empty arrays
        PermissionHelper.onPermissionResult(900, new String[0], new int[0], activity, listener);
        assertEquals("denied ", heard.toString());
    }

    @Test
    public void deniedForGoodOffersSettingsAndRechecksOnReturn() {
        // no rationale to show: the user asked not to be asked again
        result(STORAGE, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);

        // Grants storage as the user would in settings, so the check on return reports granted.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        PermissionHelper.handlePermissionRequest(activity, settings.requestCode, listener);
        assertEquals("granted ", heard.toString());
    }

    @Test
    public void cancellingTheSettingsOfferIsADenial() {
        result(STORAGE, PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling the settings offer is expected to reach the listener as a single denial.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied ", heard.toString());
    }
}
