/*
 * Receives lifecycle events, progress text, errors and results from a loading process, most tagged
 * with a file URL.
 */
package app.loading;

public interface AabCallback {
    void onCancel();
    void onFinish();
    void onStart();
    void onSuccess();
    void onError(String action, String message, String fileUrl);
    void onResult(String action, String message, String payload, String fileUrl);

    void onProgress(String statusMessage, String fileUrl);
}
