package payment;

/**
 * Listener for payment results. SdkFacade names it; nothing calls a member of it yet.
 */
public interface PayListener {
}
