/*
 * Connects a Unity game to several Android SDKs: login, payment, sharing, surveys, permissions,
 * analytics and log upload. The game calls the public methods here, most of which take a String
 * array whose element 0 is never read and whose later elements are positional arguments. Results
 * go back through AndroidToUnity.SendMessageToUnity as a message name, a "true"/"false" flag and
 * extra strings. One shared instance holds the activity, the login data and the bind flags.
 * initApplication and onCreate must run before initSdk, and the user-info, share, log-upload and
 * survey listeners are registered only after onInit reports code 0.
 */
package com.norneto.ariel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.questionnaire.QuestionnaireManager;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.garvobex.onesdk.BtOneSDKManager;
import com.garvobex.onesdk.frame.DeviceInfoManager;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.eneity.onesdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.LoginReusltInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.onesdk.SDKPaymentInfo;
import com.garvobex.onesdk.qoogamesdk.logan.LoganManager;
import com.garvobex.onesdk.qoogamesdk.social.SocialManager;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ForwardScope;
import com.permissionx.guolindev.request.PermissionBuilder;
import com.belravel.sdk.firebase.UbFirebaseManager;
import com.norneto.basex.AndroidToUnity;

import analytics.Analytics;

import app.logan.LoganUploadListener;
import app.share.callback.ShareListener;
import share.ShareObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import officialpay.OfficialPayPageListener;

import org.json.JSONException;
import org.json.JSONObject;

import payment.PayArgs;

import app.core.AppMetaData;
import app.core.CrashSightHelper;
import core.DisplayHelper;

import callback.OneSdkListener;

public class ArielFunSdk {

    /**
     * The two flag strings sent with every result message and returned by the String query
     * methods; any outcome other than success maps to S_FALSE.
     */
    static final String S_FALSE = "false";
    static final String S_OK = "true";
    static final String TAG = "x3";
    private Context _appContext = null;
    /**
     * Stored by onCreate and used by every call that needs an activity (init, surveys,
     * permissions, sharing, device info); it is null until onCreate runs.
     */
    private Activity _activity = null;
    private Context _activityContext = null;
    /**
     * Becomes true only when onInit receives code 0; a failed init leaves it false.
     */
    private boolean _isInit = false;
    /**
     * The last code passed to onInit; checkSdkInit reports it when the manager's init state is
     * negative, and it stays 0 if onInit never ran.
     */
    private int _initCode = 0;
    /**
     * Filled by a successful login; onLogout clears the user id but leaves the token, platform id
     * and location strings as they were.
     */
    private String _sUserId = "";
    private String _sToken = "";
    /**
     * Written by the token listener that initFcmToken registers and read back through getFcmToken.
     */
    private String _sFcmToken = ""; // FCM推送 token
    private String _sPlatformId = ""; // 渠道ID
    private String _sCity = "";
    private String _sCountry = "";
    private String _sProvince = "";
    //SDK回调
    private OneSdkListener mSDKListener = new OneSdkListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "onInit : " + code);
            // The listeners are registered before _isInit is set and before the game hears
            // OnInitResult, so callbacks that arrive after the game's first call find their
            // listeners in place.
            if (code == 0) {
                setUserInfoListener();
                setShareListener();
                setLoganListener();

                //初始化问卷
                initSurveyList();
                _isInit = true;
                _initCode = code;
                // getInstance returns this same singleton, so this is the same as calling sendInit
                // directly.
                ArielFunSdk.getInstance().sendInit(S_OK, "" + code);
            } else {
                _initCode = code;
                ArielFunSdk.getInstance().sendInit(S_FALSE, "" + code);
            }
        }

        @Override
        public void onPay(int code) {
            Log.d(TAG, "onPay : " + code);

            if (code == 0) {
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_OK, String.valueOf(code));
            } else {
                AndroidToUnity.SendMessageToUnity("OnPayResult", S_FALSE, String.valueOf(code));
            }
        }

        @Override
        public void onExit(int code) {
            Log.d(TAG, "onExit : " + code);
            if (code == 0) {
                // Only code 0 tears the SDK down and then kills this process; any other code
                // leaves the game running and sends nothing to Unity.
                IBtOneSdkAllManager.getInstance().sdkDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onLogout(int code) {
            Log.d(TAG, "onLogout : " + code);
            if (code == 0) {
                // The id is copied before it is cleared, so OnLogoutResult reports the user who
                // just logged out; a failed logout sends the code instead and keeps the id.
                String userId = _sUserId;
                _sUserId = "";
                AndroidToUnity.SendMessageToUnity("OnLogoutResult", S_OK, userId);
            } else {
                AndroidToUnity.SendMessageToUnity("OnLogoutResult", S_FALSE, String.valueOf(code));
            }
        }

        @Override
        public void onLogin(LoginReusltInfo loginReusltInfo, int code) {
            Log.d(TAG, "onLogin : " + code + " , callBack : " + loginReusltInfo);
            if (code == 0) {
                // Stores the session token and ids; String.valueOf never yields null, but the
                // three location fields can be null and are reset to "" below so no null reaches
                // Unity.
                _sToken = loginReusltInfo.btSessionId;
                _sUserId = IBtOneSdkAllManager.getInstance().getCurrentUserId();
                _sPlatformId = String.valueOf(loginReusltInfo.platfromId);
                _sCity = loginReusltInfo.city;
                _sCountry = loginReusltInfo.country;
                _sProvince = loginReusltInfo.province;

                if (_sCountry == null) {
                    _sCountry = "";
                }

                if (_sProvince == null) {
                    _sProvince = "";
                }

                if (_sCity == null) {
                    _sCity = "";
                }
                // Success sends the flag, then user id, token, platform id, country, province and
                // city, in that order.
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_OK,
                        _sUserId,
                        _sToken,
                        _sPlatformId,
                        _sCountry,
                        _sProvince,
                        _sCity);
            } else {
                // On failure the code is the only value after the flag.
                AndroidToUnity.SendMessageToUnity("OnLoginResult", S_FALSE, String.valueOf(code));
            }
        }
    };

    /**
     * The survey list the game asks for (QuerySurveyList) comes back to it as OnSurveyListResult.
     */
    public void initSurveyList() {
        // A statusCode of 0 maps to "true"; data is forwarded unchanged.
        QuestionnaireManager.setListener((statusCode, statusDesc, data) ->
                AndroidToUnity.SendMessageToUnity("OnSurveyListResult", statusCode == 0 ? S_OK : S_FALSE, data));
    }

    /**
     * The user info the channel gives (GetUserInfo) goes to the game as OnUserInfoResult, "false"
     * before a login; its flags are the bind states getBindState reads.
     */
    public void setUserInfoListener() {
        BtOneSDKManager.getUbSdkManager().setListener((userId, userInfo) -> {
            // Starting from an empty object means a parse failure still leaves a usable object, so
            // every flag then reads false instead of throwing.
            JSONObject info = new JSONObject();
            try {
                info = new JSONObject(userInfo == null ? "{}" : userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optBoolean gives false for a missing key, and each callback overwrites all four
            // flags, so a null userInfo, parsed as "{}", resets them all to false.
            _bindFacebook = info.optBoolean("bindFacebook");
            _bindGoogle = info.optBoolean("bindGoogle");
            _bindUbj = info.optBoolean("bindUbj");
            _isVisitor = info.optBoolean("visitor");
            // The game receives info.toString(), so a null userInfo arrives as "{}" together with
            // the "false" flag.
            AndroidToUnity.SendMessageToUnity("OnUserInfoResult", userInfo == null ? S_FALSE : S_OK, userId, info.toString());
        });
    }

    /**
     * The SDK's part of the application's attachBaseContext: crash reports from the start.
     */
    public void attachBaseContext(Application application, Context baseContext) {
        CrashSightHelper.initCrashSight(baseContext);
    }

    /**
     * An initialization-on-demand holder: the JVM builds the single instance once, when
     * getInstance first touches this nested class.
     */
    private static class MadFunSdkInst {
        private final static ArielFunSdk instance = new ArielFunSdk();

        static ArielFunSdk getInstance() {
            return instance;
        }
    }

    public static ArielFunSdk getInstance() {
        return MadFunSdkInst.getInstance();
    }

    public void initApplication(Application _app) {
        _appContext = _app.getApplicationContext();
    }

    /**
     * Only the activity is kept and the Bundle is ignored; this must come before initSdk, which
     * reads _activity.
     */
    public void onCreate(Activity _act, Bundle bundle) {
        _activityContext = _act;
        _activity = _act;
    }

    /**
     * This hook and the lifecycle hooks down to onRequestPermissionsResult pass the activity
     * callback to the SDK manager unchanged.
     */
    public void onNewIntent(Activity _act, Intent _intent) {
        IBtOneSdkAllManager.getInstance().onNewIntent(_act, _intent);
    }

    public void onResume(Activity _act) {
        IBtOneSdkAllManager.getInstance().onResume(_act);
    }

    public void onPause(Activity _act) {
        IBtOneSdkAllManager.getInstance().onPause(_act);
    }

    public void onStart(Activity _act) {
        IBtOneSdkAllManager.getInstance().onStart(_act);
    }

    public void onStop(Activity _act) {
        IBtOneSdkAllManager.getInstance().onStop(_act);
    }

    /**
     * Pressing back also asks the SDK to exit; the answer arrives in onExit, which kills the
     * process only on code 0.
     */
    public void onBackPressed(Activity _act) {
        // ONESDK
        IBtOneSdkAllManager.getInstance().onBackPressed(_act);
        IBtOneSdkAllManager.getInstance().sdkExit();
    }

    public void onWindowFocusChanged(Activity _act, boolean hasFocus) {
        IBtOneSdkAllManager.getInstance().onWindowFocusChanged(_act, hasFocus);
    }

    public void onRestart(Activity _act) {
        IBtOneSdkAllManager.getInstance().onRestart(_act);
    }

    public void onDestroy(Activity _act) {
        IBtOneSdkAllManager.getInstance().onDestroy(_act);
    }

    public void onActivityResult(Activity _act, int requestCode, int resultCode, Intent data) {
        IBtOneSdkAllManager.getInstance().onActivityResult(_act, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(
            Activity _act,
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        IBtOneSdkAllManager.getInstance().onRequestPermissionsResult(_act, requestCode, permissions, grantResults);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is consumed while the web bridge has a content layout over the
        // activity; every other key, and back without that layout, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && UnityWebBridge.hasContentLayout(_activity)) {
            return true;
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back key-up, interceptBack decides whether the web bridge takes the key; a true
        // answer is passed on as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && UnityWebBridge.interceptBack(_activity)) {
            return true;
        }
        return false;
    }

    public void initFcmToken() {
        // The listener only stores the token and sends OnFcmTokenResult with no arguments, so the
        // game must call getFcmToken to read it.
        UbFirebaseManager.getInstance().setTokenListener(new UbFirebaseManager.TokenListener() {
            @Override
            public void onGetToken(String fcmtoken) {
                _sFcmToken = fcmtoken;
                AndroidToUnity.SendMessageToUnity("OnFcmTokenResult");
            }
        });
    }

    /**
     * The cast requires the activity set by onCreate to be an ArielActivity; any other activity
     * throws ClassCastException, and a missing onCreate throws NullPointerException.
     */
    public void initSdk() {
        //设置全面屏
        ((ArielActivity) _activity).SetFullScreen();

        //配置初始化参数
        SDKInitInfo setting = new SDKInitInfo();
        setting.setmCtx(_activity);
        //设置不需要重启游戏
        setting.setSupportReStart(false);
        // The init result does not come back here; it arrives later in mSDKListener.onInit.
        IBtOneSdkAllManager.sdkInit(setting, mSDKListener);
    }

    /**
     * Indices 1 through 12 are all read, so an array shorter than 13 throws
     * ArrayIndexOutOfBoundsException. The game id comes from the app's metadata rather than from
     * the caller.
     */
    public void surveyListReq(String[] list) {
        String _strPlatformId = list[1];//渠道ID
        String _strServerId = list[2];//服务器ID
        String _strRoleId = list[3];//角色ID
        String _strExt = list[4];//拓展字段1
        String _strExt1 = list[5];//拓展字段2
        String _strExt2 = list[6];//拓展字段3
        String _strTimestamp = list[7];//时间戳
        String _strLang = list[8];                //语言code
        String _strNotifyUrl = list[9];           //通知地址
        String _strsign = list[10];         //签名
        String _strCoChannelId = list[11];        //协作渠道id
        String _strAppCode = list[12];          //应用编号

        int _intGameId = AppMetaData.getGameId(_activity);

        SurveyListReq surveyListReq = new SurveyListReq().setGameId(_intGameId).setCoChannelId(_strCoChannelId).setPlatformId(_strPlatformId)
                .setServerId(_strServerId).setRoleId(_strRoleId).setExt(_strExt).setExt1(_strExt1).setExt2(_strExt2)
                .setAppCode(_strAppCode).setTimestamp(_strTimestamp).setNotifyUrl(_strNotifyUrl).setSign(_strsign).setLang(_strLang);

        // The list comes back through the listener that initSurveyList registers, as
        // OnSurveyListResult.
        QuestionnaireManager.surveyList(_activity, surveyListReq);//请求问卷列表
    }

    /**
     * Indices 1–4 and 6 must parse as integers, or NumberFormatException is thrown; index 7 is
     * optional.
     */
    public void openSurvey(String[] list) {
        int _nType = Integer.parseInt(list[1]); //问卷分类
        int _nGroup = Integer.parseInt(list[2]); //问卷归属的组id
        int _nMode = Integer.parseInt(list[3]); //模式
        int _nSwipeDistance = Integer.parseInt(list[4]); //侧滑触发距离
        String _strQid = list[5]; //问卷ID
        int _bEnableCloseIcon = Integer.parseInt(list[6]); //是否开启右上角关闭Icon
        // Any close-icon value above 0 turns on the close-prompt flag; 0 or a negative value turns
        // it off.
        Boolean _bIsShowClosePrompt = _bEnableCloseIcon > 0;

        ArrayList<String> filterTags = new ArrayList<>();

        String _strFilterTag = ""; //过滤标签 多个以逗号隔开
        if (list.length > 7) {
            _strFilterTag = list[7];
        }

        // The tags are split on commas, so "a,b" gives [a, b], "a,b," also gives [a, b] because
        // split drops trailing empty pieces, and an empty or missing index 7 gives no tags.
        if (_strFilterTag.length() > 0) {
            for (String s : _strFilterTag.split(",")) {
                filterTags.add(s);
            }
        }

        QuestionnaireManager.openSurvey(_activity, _nType, _nGroup, _nMode, _nSwipeDistance, _strQid, filterTags, _bIsShowClosePrompt, false);
    }

    public void closeSurvey(String[] list) {
        QuestionnaireManager.close(_activity);
    }

    public void setSurveyUrl(String[] list) {
        String _strUrl = list[1];
        QuestionnaireManager.setServerUrl(_strUrl);
    }

    /**
     * At least six elements are required: four texts at indices 1–4 and one or more permission
     * names from index 5 onward.
     */
    public void RequestPermissionByX(String[] list) {
        int length = list.length;
        if (length < 6) {
            return;
        }

        String _strRequestReason = list[1];
        String _strPositiveText = list[2];
        String _strNegativeText = list[3];
        String _strForwardToSettings = list[4];

        ArrayList<String> listPermission = new ArrayList<>();

        for (int i = 5; i < length; i++) {
            String _stringPermission = list[i];
            // Empty permission names are skipped, and if none remain nothing is requested.
            if (_stringPermission.length() != 0) {
                listPermission.add(_stringPermission);
            }
        }

        if (listPermission.size() == 0) {
            return;
        }

        // The activity must be an AppCompatActivity, or this cast throws.
        PermissionBuilder permissionBuilder = PermissionX.init((AppCompatActivity) _activity).permissions(listPermission);

        // An empty reason text skips the explanation dialog and an empty settings text skips the
        // settings dialog; both dialogs use the same positive and negative button texts.
        if (_strRequestReason.length() > 0) {
            permissionBuilder.onExplainRequestReason((scope, deniedList) ->
                scope.showRequestReasonDialog(deniedList, _strRequestReason, _strPositiveText, _strNegativeText));

        }

        if (_strForwardToSettings.length() > 0) {
            permissionBuilder.onForwardToSettings((ForwardScope scope, List<String> deniedList) ->
                scope.showForwardToSettingsDialog(deniedList, _strForwardToSettings, _strPositiveText, _strNegativeText));
        }

        // The outcome is only logged; no result message goes to Unity.
        permissionBuilder.request((allGranted, grantedList, deniedList) -> {
            Log.i(TAG, "权限通过:" + TextUtils.join(",", grantedList));
            Log.i(TAG, "权限拒绝:" + TextUtils.join(",", deniedList));
        });
    }

    /**
     * 发起支付
     */
    public void sdkPay(String[] list) {
        // Indices 1 through 18 are read, so the array needs at least 19 elements. Index 6 must
        // parse as a double and indices 12, 13, 14 and 16 as integers.
        String _strRoleId = list[1];
        String _strZoneId = list[2];
        String _strSign = list[3];
        String _strOutOrderNo = list[4];//订单号
        String _strCallBackStr = list[5];//客户拓展字段
        double _doubleMoney = Double.parseDouble(list[6]);//付款金额
        String _strGoodsId = list[7];//商品id
        String _strProductName = list[8];//商品名称
        String _strPlatformGoodsId = list[9];//OS商品Id
        String _strExtra = list[10];
        String _strRate = list[11];
        int _nPayType = Integer.parseInt(list[12]);
        int _nMoreCharge = Integer.parseInt(list[13]);
        int _nRate = Integer.parseInt(list[14]);
        String _strGameGold = list[15];//游戏代币
        int _nCoinsAmount = Integer.parseInt(list[16]); //快传币数量
        // The match is exact and case-sensitive, so "True" or "1" counts as false.
        boolean _bThirdPaymentSwitch = list[17].equals("true");
        String _strArgs = list[18];

        //构建订单信息
        SDKPaymentInfo info = new SDKPaymentInfo();
        // 此处为您游戏内订单号
        info.setOutOrderNo(_strOutOrderNo);
        // 购买的商品金额
        info.setMoney(_doubleMoney);
        // 支付类型
        info.setPayType(_nPayType);
        // 是否多充值
        info.setMoreCharge(_nMoreCharge);
        // 商品游戏币的名称
        info.setGameGold(_strGameGold);
        // 快传币数量
        info.setCoinsAmount(_nCoinsAmount);
        info.setRate(_nRate);
        // 商品名称
        info.setProductName(_strProductName);
        // 商品id
        info.setGoodsId(_strGoodsId);
        // os商品id
        info.setPlatformGoodsId(_strPlatformGoodsId);
        //客户透传字段
        info.setCallBackStr(_strCallBackStr);
        //角色Id
        info.setRoleId(_strRoleId);
        //区服Id
        info.setZoneId(_strZoneId);
        //签名
        info.setSign(_strSign);

        // Only when the switch is on do the extra JSON {"thirdPaymentSwitch":true} and the PayArgs
        // built from index 18 go into the order; otherwise neither is set.
        if (_bThirdPaymentSwitch) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("thirdPaymentSwitch", _bThirdPaymentSwitch);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            info.setExStr(jsonObject.toString());
            PayArgs payArgs = new PayArgs();
            payArgs.arg1 = _strArgs;
            info.setArgs(payArgs);
        }
        // The payment result comes back through onPay as OnPayResult.
        IBtOneSdkAllManager.getInstance().sdkPay(info);
    }

    /**
     * 透传log信息
     */
    public void btLoganUnityLog(String[] list) {
        String _stringLog = list[1];//日志内容
        IBtOneSdkAllManager.getInstance().loganLogUnity(_stringLog);
    }

    /**
     * Types 1, 2 and 3 map to share ways 1, 2 and 0, with the title placed in the mail, Facebook
     * or copy content. Any other type shares nothing but still overwrites _lastShareDes.
     */
    public void sdkShare(String[] list) {
        int requestCode = Integer.parseInt(list[1]);
        int shareType = Integer.parseInt(list[2]);
        String dialogTitle = list[3];
        _lastShareDes = list[4];

        if (shareType == 1) {
            ShareObject shareObject = ShareObject
                    .builder().setShareWay(1)
                    .setRequestCode(requestCode)
                    .setMailContent(dialogTitle)
                    .build();

            SocialManager.getInstance().share(_activity, shareObject);
        } else if (shareType == 2) {
            ShareObject shareObject = ShareObject
                    .builder().setShareWay(2)
                    .setRequestCode(requestCode)
                    .setFacebookContent(dialogTitle)
                    .build();

            SocialManager.getInstance().share(_activity, shareObject);
        } else if (shareType == 3) {
            ShareObject shareObject = ShareObject
                    .builder().setShareWay(0)
                    .setRequestCode(requestCode)
                    .setCopyContent(dialogTitle)
                    .build();
            SocialManager.getInstance().share(_activity, shareObject);
        }
    }

    /**
     * The description from the latest sdkShare call; it is reported with whichever share result
     * arrives next.
     */
    String _lastShareDes = "";

    public void setShareListener() {
        SocialManager.getInstance().setListener(new ShareListener() {
            @Override
            public void onShareSuccess(int channel) {
                // Success reports 1 to the share statistics, while cancel and error both report 0.
                if (_lastShareDes != null) {
                    SocialManager.reportShareByType(channel, _lastShareDes, 1);
                }
                AndroidToUnity.SendMessageToUnity("OnShareResult", S_OK, String.valueOf(channel));
            }

            @Override
            public void onShareCancel(int channel) {
                if (_lastShareDes != null) {
                    SocialManager.reportShareByType(channel, _lastShareDes, 0);
                }
                // Cancel and error both send "false"; the fourth value tells them apart, "true"
                // for a cancel and "false" for an error.
                AndroidToUnity.SendMessageToUnity("OnShareResult", S_FALSE, String.valueOf(channel), S_OK);
            }

            @Override
            public void onShareError(int channel) {
                if (_lastShareDes != null) {
                    SocialManager.reportShareByType(channel, _lastShareDes, 0);
                }
                AndroidToUnity.SendMessageToUnity("OnShareResult", S_FALSE, String.valueOf(channel), S_FALSE);
            }
        });
    }

    public void setLoganListener() {
        LoganManager.getInstance().setUploadListener(new LoganUploadListener() {
            @Override
            public void onLoganUploadResult(int code, String logFilePath, String msg) {
                // Only successful uploads reach Unity; a failed upload sends nothing.
                if (code == 0) {
                    AndroidToUnity.SendMessageToUnity("OnLoganUploadSuccess", logFilePath, msg);
                }
            }
        });
    }

    public void rateUs() {
        IBtOneSdkAllManager.getInstance().rateUs(_activity);
    }

    public void uploadRole(String[] list) {
        GameRoleInfo roleInfo = new GameRoleInfo();
        // The 24-hour clock at GMT+08:00: loginTimeSec 0 becomes "1970-01-01 08:00:00", and 13:00
        // prints as 13.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // Indices 1 through 10 are read, with the numeric ones parsed as int or long, so a shorter
        // or non-numeric array throws.
        int type = Integer.parseInt(list[1]);//类型(1创建角色  2进入游戏   3 角色升级)
        String roleId = list[2];//角色id
        String roleName = list[3];//角色名称
        int roleLevel = Integer.parseInt(list[4]);//角色等级
        String serverId = list[5];// 服务器id
        String serverName = list[6];//服务器名称
        long roleCTime = Long.parseLong(list[7]); //角色创建时间
        long loginTimeSec = Long.parseLong(list[8]); //登录时间
        long lastLogoutSec = Long.parseLong(list[9]); //退出时间
        long registerTime = Long.parseLong(list[10]);//角色注册时间

        // The login and logout values are seconds, multiplied in long arithmetic into milliseconds
        // for Date; roleCTime and registerTime are passed on unconverted.
        String loginTime = format.format(new Date(loginTimeSec * 1000));
        String logoutTime = "";

        // A logout time of 0 or less leaves the logout string empty instead of formatting the
        // epoch.
        if (lastLogoutSec > 0) {
            logoutTime = format.format(new Date(lastLogoutSec * 1000));
        }

        roleInfo.setType(type);
        roleInfo.setRoleId(roleId); //角色id
        roleInfo.setRoleName(roleName);//角色名称
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleCTime(roleCTime); //角色创建时间
        roleInfo.setLoginTime(loginTime); //登录时间
        roleInfo.setLastLogoutTime(logoutTime);
        roleInfo.setRegisterTime(registerTime);

        // Types other than 1, 2 and 3 build the role info but send nothing.
        if (type == 1) {
            IBtOneSdkAllManager.getInstance().createRole(roleInfo);
        } else if (type == 2) {
            IBtOneSdkAllManager.getInstance().enterGame(roleInfo);
        } else if (type == 3) {
            IBtOneSdkAllManager.getInstance().upgradRole(roleInfo);
        }
    }

    void sendInit(String _isSuc, String _msg) {
        AndroidToUnity.SendMessageToUnity("OnInitResult", _isSuc, _msg);
    }

    /**
     * A positive manager state reports "true" with "0", zero reports "false" with "0", and a
     * negative state reports "false" with the last onInit code.
     */
    public void checkSdkInit() {
        int _nInitState = IBtOneSdkAllManager.getInstance().checkSdkInit();
        if (_nInitState > 0) {
            sendInit(S_OK, "0");
        } else if (_nInitState == 0) {
            sendInit(S_FALSE, "0");
        } else {
            sendInit(S_FALSE, "" + _initCode);
        }
    }

    public String getFcmToken() {
        return _sFcmToken;
    }

    public void getUserInfo() {
        BtOneSDKManager.getUbSdkManager().getUserInfo();
    }


    public String isShowUserCenterButton() {

        return IBtOneSdkAllManager.getInstance().isShowUserCenterButton() ? S_OK : S_FALSE;
    }


    public String IsOfficialPaymentSupported() {
        return IBtOneSdkAllManager.getInstance().isOfficialPaymentSupported() ? S_OK : S_FALSE;
    }

    /**
     * Each call replaces the page listener before opening, so only the latest request gets
     * OnOpenOfficialPayPageResult; the array needs at least three elements.
     */
    public void OpenOfficialPayPage(String[] list) {
        IBtOneSdkAllManager.getInstance().setOfficialPayPageListener(new OfficialPayPageListener() {
            public void onFailed(int code, String msg) {
                AndroidToUnity.SendMessageToUnity("OnOpenOfficialPayPageResult", S_FALSE, "" + code, msg);
            }

            public void onSuccess() {
                AndroidToUnity.SendMessageToUnity("OnOpenOfficialPayPageResult", S_OK);
            }
        });
        String _strPageArg = list[1];
        String _strExtra = list[2];
        IBtOneSdkAllManager.getInstance().openOfficialPayPage(_strPageArg);
    }

    public void onFinishNewRoleTutorial() {
        IBtOneSdkAllManager.getInstance().onFinishNewRoleTutorial();
    }

    /**
     * Sends a fixed event id with no properties and the register flag set; OnUnityStartExecute
     * does the same with a different id.
     */
    public void OnUnityAwakeExecute() {
        Map<String, String> properties = new HashMap<String, String>();
        Analytics.trackEvent("500785", properties, true);
    }

    public void OnUnityStartExecute() {
        Map<String, String> properties = new HashMap<String, String>();
        Analytics.trackEvent("500249", properties, true);
    }

    public void openBind() { //绑定账号
        BtOneSDKManager.getUbSdkManager().openBind();// 一键绑定
    }

    public void openCustomerService() {
        IBtOneSdkAllManager.getInstance().openCustomerService();
    }

    /**
     * Opens the store's rating page, as rateUs does.
     */
    public void rateUsInApp() {
        rateUs();
    }

    public void openPrivacyPolicy() {
        IBtOneSdkAllManager.getInstance().openPrivacyPolicy();
    }

    public void openServiceTerm() {
        IBtOneSdkAllManager.getInstance().openServiceTerm();
    }

    /**
     * Properties are read in key/value pairs from index 3, and an unpaired last element is
     * dropped. For example, ["x","ev","1","k1","v1","k2"] has length 6, so the loop runs at _i=3
     * to give {k1=v1} and stops at _i=5 because 5 < 5 fails. A repeated key keeps its last value.
     */
    public void sensorsTrack(String[] list) {
        int length = list.length;
        if (length < 3) {
            return;
        }
        String _strEvent = list[1];//事件名称
        // Any number above 0 sets the register flag, and a non-numeric value throws.
        boolean _bIsRegisterExecute = Integer.parseInt(list[2]) > 0;
        Map<String, String> properties = new HashMap<String, String>();
        for (int _i = 3; _i < list.length - 1; _i+=2) {
            String _strProperty = list[_i];
            String _strValue = list[_i + 1];
            properties.put(_strProperty, _strValue);
        }
        Analytics.trackEvent(_strEvent, properties, _bIsRegisterExecute);
    }

    public void sdkLogout() {
        IBtOneSdkAllManager.getInstance().sdkLogout();
    }

    public void sdkExit() {
        IBtOneSdkAllManager.getInstance().sdkExit();
    }

    public void sdkLogin() {
        IBtOneSdkAllManager.getInstance().sdkLogin();
    }

    public void onStartNewRoleTutorial() {
        IBtOneSdkAllManager.getInstance().onStartNewRoleTutorial();
    }

    /**
     * Answers from the flags that the latest user-info callback set; an unknown type name, or a
     * missing index 1, gives "false".
     */
    public String getBindState(String[] list) {
        boolean _bBindResult = false;
        if (list.length > 1) {
            String _strBindType = list[1];
            if (_strBindType.equals("bindFacebook")) {
                _bBindResult = _bindFacebook;
            } else if (_strBindType.equals("bindGoogle")) {
                _bBindResult = _bindGoogle;
            } else if (_strBindType.equals("bindUbj")) {
                _bBindResult = _bindUbj;
            } else if (_strBindType.equals("visitor")) {
                _bBindResult = _isVisitor;
            }
        }
        return _bBindResult ? S_OK : S_FALSE;
    }

    /**
     * Each flag stays false until the first user-info callback arrives.
     */
    private boolean _bindUbj = false;
    private boolean _bindGoogle = false;
    private boolean _bindFacebook = false;
    private boolean _isVisitor = false;

    public void onObtainNewRolePack() {
        IBtOneSdkAllManager.getInstance().onObtainNewRolePack();
    }

    public void onCreateRoleFail(String[] list) {
        String _strCode = list[1];
        String _strMsg = list[2];
        IBtOneSdkAllManager.getInstance().onCreateRoleFail(_strCode, _strMsg);
    }

    public void onLoginServerFail(String[] list) {
        String _strCode = list[1];
        String _strMsg = list[2];
        IBtOneSdkAllManager.getInstance().onLoginServerFail(_strCode, _strMsg);
    }

    public void showUserCenter() {
        IBtOneSdkAllManager.getInstance().showUserCenter();
    }

    public void loganUpload(String[] list) {
        boolean _bUploadAll = Integer.parseInt(list[1]) > 0; // 0 正常上传 1 都上传
        IBtOneSdkAllManager.getInstance().loganUpload(_bUploadAll);
    }

    public void requestFullScreen(Activity _act) {
        DisplayHelper.getInstance(_act).setupWindow(_act);
    }

    public String getDevJson() {
        return IBtOneSdkAllManager.getInstance().getDevJson();
    }

    /**
     * Pairs are read from index 2 with no length check beyond index 1, so ["x","e","a","1","b"]
     * sends {a=1} and drops the unpaired "b".
     */
    public void trackEvent(String[] list) {
        String _strEventName = list[1];
        Map<String, String> params = new HashMap<String, String>();
        int _nIndex = 2;
        while (_nIndex < list.length - 1) {
            String key = list[_nIndex];
            String value = list[_nIndex + 1];
            params.put(key, value);
            _nIndex += 2;
        }
        IBtOneSdkAllManager.getInstance().trackEvent(_strEventName, params);
    }


    public String getDeviceProperties() {
        //得到设备信息
        return DeviceInfoManager.getInstance(_activity).getDeviceProperties();
    }

    public String getSensorProperties() {
        //得到sensor信息
        return IBtOneSdkAllManager.getInstance().getSensorProperties();
    }

    /**
     * The metadata game id is returned as a decimal string.
     */
    public String getGameId() {
        return "" + AppMetaData.getGameId(_activity);
    }
}
