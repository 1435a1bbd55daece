/*
 * Web-view payment dialog. A fresh start takes the session from SdkConfig. A valid session loads
 * the page built by PaymentUrls.build from the session token, product id, orientation and extras.
 * An invalid one is refreshed through LoginManager.fetchAuthToken, at most three times.
 * Intercepted URLs record an order id and handle cancel, success and Google-product callbacks. The
 * order is looked up through fetchOrderInfo on success, on resume and when closing. hideClicked
 * records that an outcome was already reported, so onDestroy does not also call onCancel.
 */
package com.garvevio.opensdk;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import auth.PaymentUrls;
import app.auth.UserSession;
import result.ErrorResult;
import sdk.Callback;
import callbacks.PayCallback;

import com.garvevio.opensdk.util.LoginManager;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.TraceLog;

import java.util.Map;
import java.util.Objects;

//支付页面客户端
public class PaymentFragment extends BaseWebFragment {
    /**
     * Receives exactly one of onSuccess, onError or onCancel per outcome path. Many paths check it
     * for null first.
     */
    public PayCallback paymentCallback;
    private String productId;
    private String payId;//支付订单id
    /**
     * Static, so every instance shares the session last read from SdkConfig.
     */
    private static UserSession session;
    /**
     * Last error shown by handleError, reused by checkPaymentValidity when retries run out and
     * then cleared.
     */
    private String errorMessage;
    /**
     * True once the outcome has been reported or cancellation handled; onDestroy calls onCancel
     * only while it is false.
     */
    private boolean hideClicked;
    private Map<String, Object> extras;
    /**
     * Counts token refreshes in checkPaymentValidity; after 3 it shows an error and resets to 0.
     */
    private int retryCount;

    @Override
    public boolean onCustomUrl(String url, Uri uri, String path) {
        TraceLog.debug("onWebViewCallBack url  = " + url);
        if (uri != null && url.contains("/sdk/pay/payment/")) {
            // Each payment URL clears the old id. A new id is taken only when hook is "1", for
            // example path /sdk/pay/payment/abc gives abc.
            payId = null;
            TraceLog.debug("whe hookup has hook = 1: " + uri.getQueryParameter("hook"));
            if ("1".equals(uri.getQueryParameter("hook"))) {
                String[] items = path.split("/");
                payId = items[items.length - 1];//拿到支付id
                TraceLog.debug("order id: " + payId);
            }
        }

        String type = PaymentUrls.callbackType(uri);//获取回调类型
        switch (type) {
            case "callback_type_payment_canceled":
                if (paymentCallback != null) {
                    paymentCallback.onCancel();
                }
                // Passing true closes without an order lookup and stops onDestroy from reporting a
                // second cancel.
                closeDialog(true);
                break;
            case "callback_type_payment_success":
                String error = uri.getQueryParameter("message");//判断是否出错
                // A non-empty message becomes error 10003. With a callback set, the error is
                // reported and false is returned without closing. With no callback set, the dialog
                // is closed.
                if (!TextUtils.isEmpty(error)) {//出錯掉这里面
                    ErrorResult result = new ErrorResult(10003, error);//返回用户错误
                    if (paymentCallback != null) {
                        paymentCallback.onError(result.toString());
                        return false;
                    }
                    closeDialog(true);
                    break;
                }
                // Both lookup outcomes close the dialog with hideClicked true before reporting, so
                // onDestroy adds no cancel.
                showLoadingState();
                String purchaseID = uri.getQueryParameter("order_id");//支付的回调id
                TraceLog.debug("purchaseID= " + purchaseID);
                fetchOrderInfo(purchaseID, new Callback() {
                    @Override
                    public void onError(String errMsg) {
                        closeDialog(true);
                        ErrorResult result = new ErrorResult(errMsg);//返回用户错误
                        handleError(result);
                        if (paymentCallback != null) {
                            paymentCallback.onError(errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        closeDialog(true);
                        if (paymentCallback != null) {
                            paymentCallback.onSuccess(data);
                        }
                    }
                });
                return true;
            case "callback_type_payment_google":
                // Replaces productId with the one from the URL and reloads the current page.
                productId = uri.getQueryParameter("product_id");//回调的商品id
                //reloading the payment page
                loadPaymentUrl(currentUrl);
                break;
        }

        return false;
    }

    /**
     * Acts only while attached to an activity. Code 8001 clears the session token and reruns the
     * validity check, which counts toward the three-refresh limit.
     */
    private void handleError(ErrorResult result) {
        try {
            if (this.getActivity() != null) {
                errorMessage = result.message;
                showError(errorMessage);
                if (result.code == 8001) {
                    session.setSessionToken(null);
                    showLoadingState();
                    checkPaymentValidity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPaymentCallback(PayCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TraceLog.debug("onActivityCreated: " + payId);
        // Layout is adjusted for the orientation before any page loads.
        applyOrientation(isLandscape);
        // A restored fragment reloads its saved URL directly. A fresh one reads the session and
        // checks whether the payment can start.
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString("data");
            loadPaymentUrl(currentUrl);
        } else {
            session = SdkConfig.getSettings();
            checkPaymentValidity();
        }

        retryButton.setOnClickListener(view -> onRetryClicked(view));
        if (getDialog() != null) {
            getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(dialogInterface, keyCode, keyEvent));
        }
        // Reset on each creation, so an earlier dialog's outcome does not suppress this one's
        // cancel.
        hideClicked = false;//当支付弹出的时候，刷新hideClicked
    }

    /**
     * Back walks the web history when possible, one page a press (on key-up); returning false
     * leaves Back to the dialog.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == keyCode && canGoBackInWebView()) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                goBackInWebView();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换
        applyOrientation(isLandscape);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the base class creates its views.
        isPaymentView = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //application callback
        TraceLog.debug("??mPaymentCallback = " + paymentCallback + ", isOnHideClicked = " + hideClicked);
        destroyWebView();
        // Reports a cancel only if no other outcome was reported, then resets the flag for the
        // reused fragment.
        if (paymentCallback != null && !hideClicked) {
            paymentCallback.onCancel();
        }
        hideClicked = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceLog.debug("onResume isValid() = " + (session != null && session.isValid()) + ", mPayFid = " + payId);

        // An expired session is refreshed on resume; success restarts the payment page.
        if (session != null && !session.isValid()) {
            validateSession();
        }
        // Orders longer than 23 characters are looked up when the user returns. Success closes and
        // reports; an error is only logged and leaves the dialog open.
        if (payId != null && payId.length() > 23) {
            fetchOrderInfo(payId, new Callback() {
                @Override
                public void onError(String errMsg) {
                    TraceLog.error("onResume nothing todo: " + errMsg);
                }

                @Override
                public void onSuccess(String data) {
                    closeDialog(true);
                    if (paymentCallback != null) {
                        paymentCallback.onSuccess(data);
                    }
                }
            });
        }
        View view = getView();
        // Throws NullPointerException if the fragment has no view.
        Objects.requireNonNull(view);
        view.setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back on key-up closes through onPaymentClose, which looks up the order first when a long
        // enough payId exists.
        getView().setOnKeyListener((v, keyCode, event) -> onViewKey(v, keyCode, event));
    }

    private boolean onViewKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // handle back button's click listener
                TraceLog.debug("click up back key");
                onPaymentClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("data", currentUrl);
    }


    @Override
    public void onPaymentClose() {
        // false makes closeDialog look up an order when payId is long enough.
        closeDialog(false);
    }

    private void onRetryClicked(View view) {
        if (tryReload()) {
            session = SdkConfig.getSettings();
            // A valid session restarts the payment page at once; otherwise a token refresh starts
            // it on success.
            if (!session.isValid()) {
                validateSession();
            } else {
                startPayment();
            }
        }
    }

    /**
     * Landscape gives rounded backgrounds with 8 dp radii in the first two corner arguments and a
     * 520 dp wide root layout. Portrait gives flat translucent black backgrounds and full width.
     */
    private void applyOrientation(boolean landscape) {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (landscape) {
            TraceLog.debug("ORIENTATION_LANDSCAPE");
            int radii = SdkUtils.dpToPx(context, 8.0F);
            loadingBar.setBackground(SdkUtils.createRectangleDrawable(
                    maskColor, radii, radii, 0, 0));
            errorLayout.setBackground(SdkUtils.createRectangleDrawable(
                    maskColor, radii, radii, 0, 0));
            width = SdkUtils.dpToPx(context, 520.0F);
        } else {
            TraceLog.debug("ORIENTATION_PORTRAIT");
            loadingBar.setBackgroundColor(Color.parseColor("#CC000000"));
            errorLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        }
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Cleared before every show, so an order id from an earlier payment triggers no lookup.
        payId = null;
        TraceLog.debug("in PaymentFragment");
        super.show(manager, tag);
    }

    /**
     * Example: an invalid session with retryCount 0 raises it to 1 and refreshes. After three
     * refreshes the next call shows errorMessage, or "Unauthorized", then clears it and resets the
     * count.
     */
    private void checkPaymentValidity() {
        TraceLog.debug("isValid = " + session.isValid() + ", trAuth = " + retryCount
                + ", productId = " + productId);
        if (session.isValid()) {
            startPayment();
        } else if (retryCount < 3) {
            ++retryCount;
            validateSession();
        } else {
            showError(TextUtils.isEmpty(errorMessage) ? "Unauthorized" : errorMessage);
            errorMessage = null;
            retryCount = 0;
        }
    }

    /**
     * Without a user name nothing happens and no error is shown. A failed refresh clears the token
     * and goes through handleError. A successful one starts the payment only while still attached.
     */
    private void validateSession() {
        TraceLog.debug("UserId = " + (session != null ? session.getUserName() : null));
        if (session != null && session.getUserName() != null) {
            LoginManager.fetchAuthToken(new Callback() {
                @Override
                public void onError(String error) {
                    if (session != null) {
                        session.setSessionToken(null);
                    }
                    handleError(new ErrorResult(error));
                }

                @Override
                public void onSuccess(String data) {
                    if (PaymentFragment.this.getActivity() != null) {
                        startPayment();
                    }
                }
            });
        }
    }

    private void startPayment() {
        // Reads the settings again so the URL carries the freshest session token.
        session = SdkConfig.getSettings();
        currentUrl = PaymentUrls.build(session.getSessionToken(), productId, isLandscape, extras);
        loadPaymentUrl(currentUrl);
    }

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    /**
     * A short or absent payId, or passing true, closes at once. Otherwise the order is looked up
     * first. Success reports and sets hideClicked; an error just closes, so onDestroy then reports
     * onCancel. Example: closeDialog(false) with a 30-character payId does the lookup.
     */
    public void closeDialog(boolean isOnHideClicked) {
        TraceLog.debug("in closeDialog jumpOnCancel =" + isOnHideClicked + ", mPayFid = " + payId);
        hideClicked = isOnHideClicked;

        if (isOnHideClicked || payId == null || payId.length() <= 23) {
            dismissSafely();
        } else {
            fetchOrderInfo(payId, new Callback() {
                @Override
                public void onError(String errMsg) {
                    TraceLog.error("closeDialog nothing todo: " + errMsg);
                    dismissSafely();
                }

                @Override
                public void onSuccess(String data) {
                    if (paymentCallback != null) {
                        paymentCallback.onSuccess(data);
                    }
                    hideClicked = true;
                    dismissSafely();
                }
            });
        }
    }


    public void setProductId(String id) {
        productId = id;
    }

    private void dismissSafely() {
        try {
            if (isVisible()) {
                // Allows state loss, so dismissing from async callbacks after the activity saved
                // its state does not throw.
                dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchOrderInfo(final String purchaseId, Callback callback) {

        TraceLog.debug("getOrderInfo purchaseId = " + purchaseId);

        // Passes the caller's callback and the purchase id to LoginManager.fetchWithAuth.
        LoginManager.fetchWithAuth(callback,purchaseId);
    }

    public void setExtras(Map<String, Object> extra) {
        extras = extra;
    }
}
