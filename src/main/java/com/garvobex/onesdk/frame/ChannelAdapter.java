package com.garvobex.onesdk.frame;

import com.garvobex.onesdk.frame.eneity.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.ChargeData;
import com.garvobex.onesdk.frame.eneity.OneUserInfo;
import com.garvobex.onesdk.frame.eneity.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.TranslateData;

import callback.QueryCallback;
import callback.ResultCallback;

import app.callback.RequestCallback;

/**
 * @Description: 渠道可以扩展的不同接口
 */
public interface ChannelAdapter {
    /**
     * These are the entry points each channel implements. Apart from requestChannelDefine,
     * results come back through the callbacks passed in, not return values.
     */
    void login(AppChannelDefine channelDefine, SdkLoginCallBack loginCallBack, SdkSession sdkSession, RequestCallback callBack);

    void pay(ChargeData chargeData, OneUserInfo userInfo, SdkSession sdkSession, RequestCallback callBack);

    /**
     * This is the only method here that returns a value: the request's okhttp3.Call.
     */
    okhttp3.Call requestChannelDefine(AppChannelDefine channelDefine, RequestCallback<AppChannelDefineRespData> callBack);

    void queryState(String chargeId, QueryCallback queryCallback);

    void translate(TranslateData translateData, ResultCallback resultCallback);

    void release();
}
