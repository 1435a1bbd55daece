package com.garvobex.onesdk.frame.eneity.onesdk;

/**
 * A login's result as the game gets it: the session token, the platform id and, when known, where
 * the player is.
 */
public class LoginReusltInfo {
    public String btSessionId;
    public int platfromId;
    public String country;
    public String province;
    public String city;

    @Override
    public String toString() {
        return "LoginReusltInfo{btSessionId='" + btSessionId + "', platfromId=" + platfromId
                + ", country='" + country + "', province='" + province + "', city='" + city + "'}";
    }
}
