/*
 * Holds the current user's identifiers, tokens and expiry. isValid is true only when the session
 * token is non-null and not expired.
 */
package app.auth;

import com.garvevio.opensdk.util.TraceLog;

public class UserSession {

    /**
     * Expiry in epoch seconds; a value of 0 or less means the session never expires.
     */
    private long expireTime;
    private String userId, userName;
    private String accessToken, sessionToken;
    private String appKey, loginAction;
    private String userToken;

    private boolean isExpired() {

        long current = System.currentTimeMillis() / 1000;
        TraceLog.debug("expire = " + expireTime + ", current = " + current);
        // Example: expireTime 1000 and a current second of 1000 counts as expired, because the
        // check uses <=.
        return expireTime > 0 && expireTime <= current;
    }

    public String getUserId() {
        return userId;
    }

    public void setExpireTime(long expire) {
        this.expireTime = expire;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setLoginAction(String action) {
        this.loginAction = action;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isValid() {

        return sessionToken != null && !isExpired();
    }
}
