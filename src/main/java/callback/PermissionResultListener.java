package callback;

/**
 * Told by app.sdk.PermissionHelper whether the permission it followed was granted or denied.
 */
public interface PermissionResultListener {
    void onGranted();

    void onDenied();
}
