package app.callback;

/**
 * Result of a request that answers with a T.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
