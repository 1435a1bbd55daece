package officialpay;

/**
 * Result of opening the official pay page.
 */
public interface OfficialPayPageListener {
    void onSuccess();

    void onFailed(int code, String msg);
}
