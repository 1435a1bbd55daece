package game;

/**
 * An event the one-SDK hands to its channel (SdkSession.onSdkEvent).
 */
public class SdkEvent {
}
