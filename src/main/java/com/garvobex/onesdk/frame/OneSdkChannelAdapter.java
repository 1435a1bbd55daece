package com.garvobex.onesdk.frame;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.ChargeData;
import com.garvobex.onesdk.frame.eneity.CommonResult;
import com.garvobex.onesdk.frame.eneity.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.OrderReqData;
import com.garvobex.onesdk.frame.eneity.OrderRespData;
import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.SessionReqData;
import com.garvobex.onesdk.frame.eneity.SessionRespData;
import com.garvobex.onesdk.frame.eneity.TranslateData;
import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;

import java.util.function.Function;
import java.util.function.Predicate;

import app.callback.RequestCallback;
import app.core.AppMetaData;
import app.core.Logger;
import app.net.HttpClient;
import callback.QueryCallback;
import callback.ResultCallback;
import okhttp3.Call;
import sdk.SdkConfig;

/**
 * The one-SDK server's side of a channel. It asks the server (the one-SDK base from sdk.SdkConfig
 * + a path, JSON) for the channel definition, a session for a channel's login and an order for a
 * payment. Payment states run through the channel's own SDK (SdkSession), and no translation
 * service is set up, so those requests are answered as not served.
 */
public class OneSdkChannelAdapter implements ChannelAdapter {
    public static final String CHANNEL_DEFINE_PATH = "/app/sdk/channel_define_v1";
    public static final String SESSION_PATH = "/app/sdk/session_v1";
    public static final String ORDER_PATH = "/pay/sdk/order_v1";
    private static final int NOT_SERVED = -1;

    private final Context context;
    private volatile Call lastCall;

    public OneSdkChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * POSTs the channel's login (its token and user) with the app's ids and the device; an answer
     * whose result is 200 and that holds a session id and the user succeeds (SessionRespData),
     * anything else fails.
     */
    @Override
    public void login(AppChannelDefine channelDefine, SdkLoginCallBack loginCallBack, SdkSession sdkSession, RequestCallback callBack) {
        SessionReqData reqData = new SessionReqData();
        reqData.oneId = channelDefine.oneId;
        reqData.platformIdSecond = Integer.parseInt(channelDefine.platformId);
        reqData.token = loginCallBack.token;
        reqData.userId = loginCallBack.userId;
        reqData.deviceProperties = OneServerDeviceProperties.getProperties(context);
        reqData.extArgs = loginCallBack.extArgs;
        post(SESSION_PATH, reqData, SessionRespData.class, r -> r.result,
                r -> !TextUtils.isEmpty(r.sessionId) && r.oneUserInfo != null, callBack);
    }

    /**
     * POSTs the charge with the app's one id and the device; an answer whose result is 200 and
     * that holds the order succeeds (OrderRespData), anything else fails.
     */
    @Override
    public void pay(ChargeData chargeData, OneUserInfo userInfo, SdkSession sdkSession, RequestCallback callBack) {
        OrderReqData reqData = new OrderReqData();
        reqData.oneId = AppMetaData.getOneId(context);
        reqData.deviceProperties = OneServerDeviceProperties.getProperties(context);
        reqData.chargeData = chargeData;
        post(ORDER_PATH, reqData, OrderRespData.class, r -> r.result, r -> r.orderInfo != null, callBack);
    }

    /**
     * POSTs the app's ids; an answer whose result is 200 and that holds a definition succeeds,
     * anything else fails.
     */
    @Override
    public Call requestChannelDefine(AppChannelDefine channelDefine, final RequestCallback<AppChannelDefineRespData> callBack) {
        return post(CHANNEL_DEFINE_PATH, channelDefine, AppChannelDefineRespData.class,
                AppChannelDefineRespData::getCommonResult, r -> r.getAppChannelDefine() != null, callBack);
    }

    /**
     * POSTs reqData as JSON to path under the one-SDK base; an answer whose result is 200 and that
     * holds what complete asks for reaches onSuccess, anything else onFailure.
     */
    private <T> Call post(String path, Object reqData, Class<T> type, Function<T, CommonResult> resultOf,
                          Predicate<T> complete, RequestCallback<T> callBack) {
        HttpClient http = HttpClient.getInstance(context);
        String url = ServerUrlProvider.getInstance(context).buildUrl(SdkConfig.getOneSdkBaseUrl(), path);
        lastCall = http.post(url, http.getJsonSerializer().toJson(reqData), new RequestCallback<T>() {
            @Override
            public void onSuccess(T respData) {
                CommonResult result = resultOf.apply(respData);
                if (result != null && result.getResultCode() == 200 && complete.test(respData)) {
                    callBack.onSuccess(respData);
                } else {
                    Logger.error(path + " refused: " + (result == null ? null : result.getResultDescr()));
                    callBack.onFailure();
                }
            }

            @Override
            public void onFailure() {
                callBack.onFailure();
            }
        }, type);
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
