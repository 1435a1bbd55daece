package login;

/**
 * Asks the account tasks for a guest login.
 */
public class GuestLoginEvent {
}
