package init;

import event.SdkEvent;
import sdk.MessageType;

/**
 * The SDK's init result.
 */
public class InitEvent extends SdkEvent {
    public InitEvent() {
        super(MessageType.INIT_RES);
    }
}
