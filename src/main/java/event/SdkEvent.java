package event;

import sdk.MessageType;

/**
 * A message of the SDK, told apart by its MessageType.
 */
public class SdkEvent {
    private MessageType type;

    public SdkEvent() {
    }

    public SdkEvent(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }

    public MessageType getEventType() {
        return type;
    }
}
