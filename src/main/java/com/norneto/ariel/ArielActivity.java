/*
 * Hosts the Unity player and acts as the bridge between Unity and the ArielFunSdk singleton. Named
 * calls from Unity are switched onto SDK methods in OnHandlerCall, and value queries are answered
 * as strings in GetNativeData; any name not matched falls through to the base class. The
 * activity's lifecycle, key, permission, activity-result, focus and new-intent callbacks are each
 * relayed to the same SDK instance. In onCreate the SDK receives onCreate and full-screen before
 * super.onCreate runs, and initSdk only after it.
 */
package com.norneto.ariel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norneto.basex.XPlayerActivity;
import com.norneto.basex.XSplash;

public class ArielActivity extends XPlayerActivity {
    /**
     * Holds a single name, "Init", the same string OnHandlerCall matches to start SDK
     * initialisation.
     */
    static final String[] _INIT_METHOD = new String[]{
            "Init"
    };

    /**
     * The base class's post-creation hook: it starts the Unity player first, then shows the
     * warn-type splash.
     */
    @Override
    protected void AfterCreate() {
        startUnity();
        ShowSplash(XSplash.SHOW_TYPE_WARN, true);
    }


    /// <summary>
    /// 实现unity调用native sdk
    /// 调用游戏需要和渠道/SDK交互的方法,例如:登入,登出,创建订单支付等
    /// 参数parameters是从unity传入的数组数据
    /// 需要返回值的调用见GetNativeData
    /// </summary>
    @Override
    protected void OnHandlerCall(String method, String[] parameters) {
        Log.i("yygx","handler method = " + method);
        // Stays false only when no case matches, which is what routes unknown names to the base
        // class below.
        boolean handled = false;
        switch (method) {
            // initSdk also runs unconditionally in onCreate, so an "Init" call from Unity invokes
            // it a second time.
            case "Init":
                //初始化SDK
                Log.i("x3", ">>> x3 init!");
                ArielFunSdk.getInstance().initSdk();
                handled = true;
                break;
            case "Login":
                //登入
                ArielFunSdk.getInstance().sdkLogin();
                handled = true;
                break;
            case "Logout":
                ArielFunSdk.getInstance().sdkLogout();
                handled = true;
                break;
            // Unity's parameters array is passed on unchanged; its layout is defined by sdkPay,
            // not checked here.
            case "Pay":
                ArielFunSdk.getInstance().sdkPay(parameters);
                handled = true;
                break;
            case "Exit":
                ArielFunSdk.getInstance().sdkExit();
                handled = true;
                break;

            case "Share":
                ArielFunSdk.getInstance().sdkShare(parameters);
                handled = true;
                break;
            case "UploadRole":
                ArielFunSdk.getInstance().uploadRole(parameters);
                handled = true;
                break;
            case "BtLoganUnityLog":
                ArielFunSdk.getInstance().btLoganUnityLog(parameters);
                handled = true;
                break;
            case "LoganUpload":
                ArielFunSdk.getInstance().loganUpload(parameters);
                handled = true;
                break;
            case "LoginServerFail":
                ArielFunSdk.getInstance().onLoginServerFail(parameters);
                handled = true;
                break;
            case "CreateRoleFail":
                ArielFunSdk.getInstance().onCreateRoleFail(parameters);
                handled = true;
                break;
            // These tutorial and new-role-pack events carry no arguments, so parameters are
            // ignored for them.
            case "StartNewRoleTutorial":
                ArielFunSdk.getInstance().onStartNewRoleTutorial();
                handled = true;
                break;
            case "FinishNewRoleTutorial":
                ArielFunSdk.getInstance().onFinishNewRoleTutorial();
                handled = true;
                break;
            case "ObtainNewRolePack":
                ArielFunSdk.getInstance().onObtainNewRolePack();
                handled = true;
                break;
            case "GetUserInfo":
                ArielFunSdk.getInstance().getUserInfo();
                handled = true;
                break;
            case "RateUs":
                ArielFunSdk.getInstance().rateUs();
                handled = true;
                break;
            case "RateUsInApp":
                ArielFunSdk.getInstance().rateUsInApp();
                handled = true;
                break;
            case "OpenPrivacyPolicy":
                ArielFunSdk.getInstance().openPrivacyPolicy();
                handled = true;
                break;
            case "OpenCustomerService":
                ArielFunSdk.getInstance().openCustomerService();
                handled = true;
                break;
            case "OpenServiceTerm":
                ArielFunSdk.getInstance().openServiceTerm();
                handled = true;
                break;
            case "OpenBind":
                ArielFunSdk.getInstance().openBind();
                handled = true;
                break;
            case "SensorsTrack":
                ArielFunSdk.getInstance().sensorsTrack(parameters);
                handled = true;
                break;
            // The method name is used exactly as the SDK declares it.
            case "RequestPermissionByX":
                ArielFunSdk.getInstance().RequestPermissionByX(parameters);
                handled = true;
                break;
            case "TrackEvent":
                ArielFunSdk.getInstance().trackEvent(parameters);
                handled = true;
                break;
            case "SetSurveyUrl":
                ArielFunSdk.getInstance().setSurveyUrl(parameters);
                handled = true;
                break;
            // The Unity-side name differs from the SDK method it reaches (surveyListReq), so a
            // search on either name alone misses the other.
            case "QuerySurveyList":
                ArielFunSdk.getInstance().surveyListReq(parameters);
                handled = true;
                break;
            case "OpenSurvey":
                ArielFunSdk.getInstance().openSurvey(parameters);
                handled = true;
                break;
            case "CloseSurvey":
                ArielFunSdk.getInstance().closeSurvey(parameters);
                handled = true;
                break;
            // initFcmToken returns nothing to Unity; the token is read later through
            // GetNativeData's "getFcmToken".
            case "InitFcmToken":
                ArielFunSdk.getInstance().initFcmToken();
                handled = true;
                break;
            case "ShowUserCenter":
                ArielFunSdk.getInstance().showUserCenter();
                handled = true;
                break;
            case "CheckSdkInit":
                ArielFunSdk.getInstance().checkSdkInit();
                handled = true;
                break;
            case "OpenOfficialPayPage":
                ArielFunSdk.getInstance().OpenOfficialPayPage(parameters);
                handled = true;
                break;
            // Names are matched case-sensitively, so for example "login" reaches this default and
            // goes to the base class.
            default:
                break;
        }

        // Lets the base player activity handle calls this bridge does not know, e.g. "Foo" with
        // handled still false.
        if (!handled)
            super.OnHandlerCall(method, parameters);
    }


    /**
     * Synchronous counterpart of OnHandlerCall: each case returns the SDK's string directly to
     * Unity. Only "getBindState" forwards the parameters; the other queries ignore them.
     */
    @Override
    protected String GetNativeData(String method,String[] parameters)
    {
        Log.i("yygx","get native data method = " + method);
        switch (method)
        {
            case "IsShowUserCenterButton":
                return ArielFunSdk.getInstance().isShowUserCenterButton();
            case "getDeviceProperties":
                return ArielFunSdk.getInstance().getDeviceProperties();
            case "getSensorProperties":
                return ArielFunSdk.getInstance().getSensorProperties();
            case "getBindState":
                return ArielFunSdk.getInstance().getBindState(parameters);
            case "getFcmToken":
                return ArielFunSdk.getInstance().getFcmToken();
            case "IsOfficialPaymentSupported":
                return ArielFunSdk.getInstance().IsOfficialPaymentSupported();
            case "getGameId":
                return ArielFunSdk.getInstance().getGameId();
            case "getDevJson":
                return ArielFunSdk.getInstance().getDevJson();
            // Unmatched names, including differently cased ones, are answered by the base class.
            default:
                return super.GetNativeData(method, parameters);
        }
    }

    /**
     * The SDK gets the saved state and applies full screen before super.onCreate, so both happen
     * before the base activity's creation runs; initSdk follows once that creation has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ArielFunSdk.getInstance().onCreate(this,savedInstanceState);
        ArielFunSdk.getInstance().requestFullScreen(this);
        super.onCreate(savedInstanceState);
        ArielFunSdk.getInstance().initSdk();
        Log.i("x3", ">>> x3 activity onCreate!");
    }

    /**
     * From onStart to onDestroy, super runs first and the SDK is notified afterwards with this
     * activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ArielFunSdk.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArielFunSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ArielFunSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ArielFunSdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ArielFunSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArielFunSdk.getInstance().onDestroy(this);
    }

    /**
     * The SDK sees every result after the base class has, regardless of request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArielFunSdk.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is not called, so back-button behaviour is entirely what the SDK's
     * onBackPressed does.
     */
    @Override
    public void onBackPressed() {
        ArielFunSdk.getInstance().onBackPressed(this);
    }

    /**
     * Permission results, including those from RequestPermissionByX, reach the SDK after the base
     * class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        ArielFunSdk.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ArielFunSdk.getInstance().onWindowFocusChanged(this,hasFocus);
    }

    /**
     * Called by the base player when Unity's awake stage runs; the SDK is notified with no
     * arguments.
     */
    @Override
    public void OnUnityAwakeExecute()
    {
        ArielFunSdk.getInstance().OnUnityAwakeExecute();
    }

    /**
     * Same relay for Unity's start stage, which follows awake.
     */
    @Override
    public void OnUnityStartExecute()
    {
        ArielFunSdk.getInstance().OnUnityStartExecute();
    }

    /**
     * The SDK gets first refusal: a true return consumes the key and skips the base class, false
     * lets the base handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(ArielFunSdk.getInstance().onKeyDown(keyCode,event))
        {
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same first-refusal rule as onKeyDown, for key releases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (ArielFunSdk.getInstance().onKeyUp(keyCode,event))
        {
            return  true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The new intent goes to the SDK after super.onNewIntent, with this activity as its context.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArielFunSdk.getInstance().onNewIntent(this,intent);
    }
}
