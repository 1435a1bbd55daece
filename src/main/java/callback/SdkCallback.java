package callback;

/**
 * Listener for the SDK's other results. SdkFacade names it; nothing calls a member of it yet.
 */
public interface SdkCallback {
}
