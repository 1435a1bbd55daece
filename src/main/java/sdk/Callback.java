package sdk;

/**
 * Result of an SDK call: a JSON or plain string either way.
 */
public interface Callback {
    void onSuccess(String result);

    void onError(String error);
}
