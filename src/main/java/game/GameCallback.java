package game;

import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;

import payment.PayArgs;

/**
 * The channel's results, handed back to the one-SDK facade. Each failure carries a message and a
 * code.
 */
public interface GameCallback {
    void onInitSuccess();

    void onInitFailure(String msg, int code);

    void onLoginSuccess(SdkLoginCallBack loginInfo, PayArgs extraData);

    void onLoginFailure(String msg, int code);

    void onLogoutSuccess();

    void onPaySuccess(String result);

    void onError(String msg, int code);
}
