package event;

/**
 * Asks the account tasks for a common request.
 */
public class CommonRequestEvent {
}
