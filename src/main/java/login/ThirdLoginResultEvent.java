package login;

/**
 * The result of a login through a third-party account.
 */
public class ThirdLoginResultEvent {
}
