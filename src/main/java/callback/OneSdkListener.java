package callback;

import com.garvobex.onesdk.frame.eneity.onesdk.LoginReusltInfo;

/**
 * The game's listener for the one-SDK's results; each code is 0 for success.
 */
public interface OneSdkListener {
    void onInit(int code);

    void onLogin(LoginReusltInfo loginReusltInfo, int code);

    void onLogout(int code);

    void onPay(int code);

    void onExit(int code);
}
