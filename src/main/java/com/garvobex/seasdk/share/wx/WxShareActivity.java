/*
 * Receives the callback intent from the WeChat open SDK. It builds an IWXAPI with the app id from
 * ShareHelper and passes the intent to handleIntent, which calls back onReq or onResp on this
 * activity. onResp turns the response into a share success or failure for share type 3 or 4
 * through ShareManager, then closes the activity.
 */
package com.garvobex.seasdk.share.wx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.core.SdkLogHelper;

import com.garvobex.seasdk.share.ShareHelper;
import com.garvobex.seasdk.share.ShareManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id can be null when ShareHelper's resource lookup failed.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, ShareHelper.getInstance().getAppId(this));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("BtsdkLog_WxShare", "getType = " + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("BtsdkLog_WxShare", "onReq getType = " + baseResp.getType() + ", errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr + ", transaction = " + baseResp.transaction);

        // Any "0" in the transaction string selects share type 3, otherwise 4. For example, a
        // transaction of "abc0" gives 3 and "abc1" gives 4.
        int shareType = baseResp.transaction.contains("0") ? 3 : 4;
        // Success needs both a send-message response and ERR_OK. Any other response type, or any
        // error code such as a user cancel, reports failure.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX &&
                baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ShareManager.getInstance().notifyShareSuccess(shareType);
        } else {
            SdkLogHelper.logError("微信", "errCode = " + baseResp.errCode + ";errStr = " + baseResp.errStr);
            ShareManager.getInstance().notifyShareFailed(shareType);
        }
        // Runs on both branches, so the activity closes after every response.
        finish();
    }
}
