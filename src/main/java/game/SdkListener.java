package game;

/**
 * Listener for what a channel tells the game on its own: the signed-in user's info.
 */
public interface SdkListener {
    void onUserInfo(String userId, String userInfo);
}
