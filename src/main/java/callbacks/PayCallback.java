package callbacks;

/**
 * Result of a store payment: the order's JSON on success, an error's JSON, or the user's cancel.
 */
public interface PayCallback {
    void onSuccess(String result);

    void onError(String error);

    void onCancel();
}
