package callback;

/**
 * Listener for login results. SdkFacade names it; nothing calls a member of it yet.
 */
public interface LoginListener {
}
