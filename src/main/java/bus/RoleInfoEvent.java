package bus;

/**
 * Tells the subscribers that the game's role info changed.
 */
public class RoleInfoEvent {
}
