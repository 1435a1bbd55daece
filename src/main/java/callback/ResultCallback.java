package callback;

/**
 * Result of a one-SDK request: a code (0 for success) and its message or data.
 */
public interface ResultCallback {
    void onResult(int code, String result);
}
