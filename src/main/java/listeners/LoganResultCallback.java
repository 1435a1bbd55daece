package listeners;

/**
 * The result of a log upload: code 0 for success, then the server's message and the log ID;
 * otherwise the error code and the message shown to the user.
 */
public interface LoganResultCallback {
    void onResult(int code, String message, String data);
}
