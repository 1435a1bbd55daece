package callback;

/**
 * Listener for the SDK's initialisation result. SdkFacade names it; nothing calls a member of it yet.
 */
public interface InitCallback {
}
