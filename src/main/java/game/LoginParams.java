package game;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * Hints for a channel's login, handed over with its client id and token (SdkSession.configure).
 */
public class LoginParams implements CustomSerializable {
}
