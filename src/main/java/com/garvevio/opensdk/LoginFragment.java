/*
 * Web-view login dialog. Without arguments it opens a login session through ApiClient.sdkStart,
 * which returns a login token and a URL, and loads that URL. Page URLs are intercepted: a
 * third-party link opens in a Custom Tab and sets needCheck, so the next onResume polls sdkStart
 * with the token. Result and transit links query the server for the outcome. A result's JSON is
 * kept in userResponse, and a bindEmailUrl in it is loaded in the same dialog instead of closing
 * it. onDestroy reports userResponse as success, or code 1009 "login canceled!" when it is null.
 */
package com.garvevio.opensdk;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import result.ErrorResult;
import app.http.ApiClient;
import sdk.Callback;

import com.garvevio.opensdk.util.CheckUtil;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.TraceLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseWebFragment {
    /**
     * Empty until sdkStart answers; checkLoginResult only polls when it is non-empty.
     */
    private String loginToken = "";//定义个等同于null的string；
    /**
     * Set when the third-party page opens outside the app and cleared by the first check, so each
     * trip out leads to at most one poll on resume.
     */
    private boolean needCheck = false;
    private Callback callback;
    /**
     * The login outcome delivered in onDestroy; null there means the user cancelled.
     */
    private String userResponse;

    @Override
    public boolean onCustomUrl(String url, Uri uri, String path) {
        // Returning true consumes the URL; false lets the base web fragment handle it as usual,
        // which also happens for an empty uri.
        if (!CheckUtil.isEmptyUri(uri)) {
            if (path.contains("/connection/sdk/third")) {//如果包含这个连接
                showLoadingState();
                needCheck = true;
                SdkUtils.openCustomTab(activity, url);
                return true;
            } else if (path.contains("/connection/sdk/result")) {
                showLoadingState();
                // Cleared before the query, so a failed query or a dismiss before the answer
                // reports a cancel.
                userResponse = null;
                checkSdkResult(url);
                return true;
            } else if (path.contains("/transit")) {
                // For transit links the real target is the r query parameter, and that is what
                // gets queried.
                String realUrl = uri.getQueryParameter("r");
                showLoadingState();
                TraceLog.debug("realUrl = " + realUrl);
                userResponse = null;
                checkSdkResult(realUrl);
                return true;
            }
            return false;
        }
        return false;
    }

    private void checkSdkResult(String url) {
        ApiClient.getInstance().query(url, new Callback() {
            @Override
            public void onError(String error) {
                TraceLog.debug("get SDK result error:  " + error);
                showError(error);
            }

            @Override
            public void onSuccess(String response) {
                TraceLog.debug("checkResult： get SDK result success: " + response);
                try {
                    // Expects a data object; if it is missing, JSONException leads to showError.
                    // With a bindEmailUrl the page loads in place and the response is kept.
                    // Without one the dialog closes and onDestroy delivers the kept response.
                    JSONObject jsonRes = new JSONObject(response).getJSONObject("data");
                    String bindUrl = jsonRes.optString("bindEmailUrl");
                    userResponse = jsonRes.toString();
                    if (CheckUtil.isPresent(bindUrl)) {
                        currentUrl = bindUrl;
                        loadLoginUrl(bindUrl);
                    } else {
                        // callback added in onDestroy
                        dismissSafely();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(e.getMessage());
                }
            }
        });
    }

    /**
     * Arguments are set only when url and data are both non-empty. data is parsed and bindEmailUrl
     * is added to it; if parsing fails, the raw string is stored as is. Without arguments,
     * onActivityCreated starts a fresh connection instead.
     */
    public static LoginFragment newInstance(String url, String data) {
        LoginFragment fg = new LoginFragment();
        if (CheckUtil.isPresent(url) && CheckUtil.isPresent(data)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            JSONObject jsonData = null;
            try {
                jsonData = new JSONObject(data);
                jsonData.put("bindEmailUrl", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putString("response", jsonData != null ? jsonData.toString() : data);
            fg.setArguments(bundle);
        }
        return fg;
    }

    /**
     * Runs on every resume but only acts after a Custom Tab was opened and a token exists.
     */
    private void checkLoginResult() {
        TraceLog.debug("checkLoginResult, needCheck " + needCheck);
        if (needCheck && CheckUtil.isPresent(loginToken)) {
            needCheck = false;
            ApiClient.getInstance().sdkStart(loginToken, new Callback() {
                @Override
                public void onError(String error) {
                    TraceLog.debug(" onResume onError: " + error);
                    showError(error);
                }

                @Override
                public void onSuccess(String response) {
                    TraceLog.debug("connectionStart");
                    try {
                        JSONObject jsonRes = new JSONObject(response);
                        JSONObject jData = jsonRes.optJSONObject("data");
                        if (jData != null) {
                            // Token and URL are replaced by the answer, so a later poll uses the
                            // new token.
                            loginToken = jData.optString("loginToken");
                            currentUrl = jData.optString("url");
                            String type = jData.optString("type");
                            boolean valid = true;
                            // SUCCESS with a result and a bind URL loads the bind URL. SUCCESS
                            // with a result but no bind URL stores it and dismisses, and
                            // valid=false skips the load. SUCCESS without a result loads url. Any
                            // other type loads url and hides the close button.
                            if ("SUCCESS".equals(type)) {
                                JSONObject jRes = jData.optJSONObject("result");
                                if (CheckUtil.isPresent(jRes)) {
                                    String bindUrl = jRes.optString("bindEmailUrl");
                                    if (CheckUtil.isPresent(bindUrl)) {
                                        currentUrl = bindUrl;
                                        userResponse = jRes.toString();
                                    } else {
                                        valid = false;
                                        userResponse = jRes.toString();
                                        dismissSafely();
                                    }
                                } else {
                                    currentUrl = jData.optString("url");
                                }

                            } else {
                                currentUrl = jData.optString("url");
                                hideCloseButton();
                            }
                            if (valid) {
                                loadLoginUrl(currentUrl);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showError(e.getMessage());
                    }
                }
            });
        }
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Consumes every Back key event, so Back does not close the login dialog; other keys pass
     * through.
     */
    private static boolean onKeyBack(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        //确保按下BACK键才返回true， 按下其他键都返回false
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onPaymentClose() {
        dismissSafely();
    }

    /**
     * Dismisses only while visible and prints any exception instead of throwing, so late async
     * callbacks can call it.
     */
    public void dismissSafely() {
        try {
            if (isVisible()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation, the URL saved under login_data is reloaded without starting a new
        // session, so the login token is empty again.
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString("login_data");
            loadLoginUrl(currentUrl);
        } else {
            Bundle arguments = getArguments();
            if (arguments == null) {
                userResponse = null;
                startConnection();
            } else {
                currentUrl = arguments.getString("url");
                userResponse = arguments.getString("response");
                TraceLog.debug("mUserResponse = " + userResponse);
                loadLoginUrl(currentUrl);
            }
        }
        retryButton.setOnClickListener(view -> onRetryClicked(view));
        // Both listeners are attached on every creation, restored or fresh.
        if (getDialog() != null) {
            getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onKeyBack(dialogInterface, keyCode, keyEvent));
        }
    }

    private void onRetryClicked(View view) {
        // A new connection is started only when the base class's tryReload returns true.
        if(tryReload()){
            startConnection();//调用这个这个会打开login的界面..
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TraceLog.debug("onDestroy in LoginFragment,  " + userResponse);
        destroyWebView();
        // Exactly one outcome per destroy, and only if a callback was set.
        if (callback != null) {
            if (userResponse != null) {
                callback.onSuccess(userResponse);
            } else {
                callback.onError(new ErrorResult(1009, "login canceled!").toString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceLog.debug("onResume!");
        checkLoginResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("login_data", currentUrl);
    }

    private void startConnection() {//這邊會去連接登陸
        // An empty token asks the server for a new session, and the answer supplies the token used
        // by later polls.
        loginToken = "";//重新初始化loginToken
        ApiClient.getInstance().sdkStart(loginToken, new Callback() {//这边是开启登陆服务
            @Override
            public void onError(String error) {
                TraceLog.debug("connectionStart onError: " + error);
                showError(error);
            }

            @Override
            public void onSuccess(String response) {
                TraceLog.debug("connectionStart");
                try {
                    JSONObject jsonRes = new JSONObject(response);
                    JSONObject jData = jsonRes.optJSONObject("data");
                    if (jData != null) {
                        loginToken = jData.optString("loginToken");
                        currentUrl = jData.optString("url");
                        // The close button is hidden while the login page from a new session is
                        // shown.
                        hideCloseButton();
                        loadLoginUrl(currentUrl);
                    } else {
                        showError("Network problem. Please retry.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showError(e.getMessage());
                }
            }
        });
    }
}
