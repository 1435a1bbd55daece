package com.garvobex.onesdk.frame;

import android.content.Context;

import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.ChargeData;
import com.garvobex.onesdk.frame.eneity.CommonResult;
import com.garvobex.onesdk.frame.eneity.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.TranslateData;

import app.callback.RequestCallback;
import app.core.Logger;
import app.net.HttpClient;
import callback.QueryCallback;
import callback.ResultCallback;
import okhttp3.Call;
import sdk.SdkConfig;

/**
 * The one-SDK server's side of a channel. It asks the server for the channel definition (the
 * one-SDK base from sdk.SdkConfig + CHANNEL_DEFINE_PATH, JSON). Logins, payments and their states
 * run through the channel's own SDK (SdkSession), and no translation service is set up, so those
 * requests are answered as not served.
 */
public class OneSdkChannelAdapter implements ChannelAdapter {
    public static final String CHANNEL_DEFINE_PATH = "/app/sdk/channel_define_v1";
    private static final int NOT_SERVED = -1;

    private final Context context;
    private volatile Call lastCall;

    public OneSdkChannelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void login(AppChannelDefine channelDefine, SdkLoginCallBack loginCallBack, SdkSession sdkSession, RequestCallback callBack) {
        callBack.onFailure();
    }

    @Override
    public void pay(ChargeData chargeData, OneUserInfo userInfo, SdkSession sdkSession, RequestCallback callBack) {
        callBack.onFailure();
    }

    /**
     * POSTs the app's ids; an answer whose result is 200 and that holds a definition succeeds,
     * anything else fails.
     */
    @Override
    public Call createOrder(AppChannelDefine channelDefine, final RequestCallback<AppChannelDefineRespData> callBack) {
        HttpClient http = HttpClient.getInstance(context);
        String url = ServerUrlProvider.getInstance(context).buildUrl(SdkConfig.getOneSdkBaseUrl(), CHANNEL_DEFINE_PATH);
        lastCall = http.post(url, http.getJsonSerializer().toJson(channelDefine), new RequestCallback<AppChannelDefineRespData>() {
            @Override
            public void onSuccess(AppChannelDefineRespData respData) {
                CommonResult result = respData.getCommonResult();
                if (result != null && result.getResultCode() == 200 && respData.getAppChannelDefine() != null) {
                    callBack.onSuccess(respData);
                } else {
                    Logger.error("channel define refused: " + (result == null ? null : result.getResultDescr()));
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        }, AppChannelDefineRespData.class);
        return lastCall;
    }

    @Override
    public void queryState(String chargeId, QueryCallback queryCallback) {
        queryCallback.onQuery(chargeId, NOT_SERVED);
    }

    @Override
    public void translate(TranslateData translateData, ResultCallback resultCallback) {
        resultCallback.onResult(NOT_SERVED, "translation is not served");
    }

    /**
     * Cancels the request still running.
     */
    @Override
    public void release() {
        Call call = lastCall;
        if (call != null) {
            call.cancel();
        }
    }
}
