package login;

import event.SdkEvent;
import sdk.MessageType;

/**
 * The SDK's login result, with the signed-in user's id.
 */
public class LoginEvent extends SdkEvent {
    private final String userId;

    public LoginEvent(String userId) {
        super(MessageType.LOGIN_RES);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
