/*
 * Sits between the bus and the servers: each handler builds a request body and one of three
 * helpers carries it out. send posts the body as JSON with OkHttp and calls its Answer on OkHttp's
 * thread with a code and a non-null data object. request adds the account-server rule that chooses
 * between LoginResult and ErrorResult, while payRequest calls its caller only on code 0 and posts
 * the ErrorResult otherwise. Handlers run on the main thread, but results are posted from the
 * network thread.
 */
package com.garvobex.seasdk.task;

import android.content.Context;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import com.garvobex.seasdk.btcore.common.event.pay.NotifyPreOrderServerEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PayCallbackEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PayInfoHolder;
import com.garvobex.seasdk.btcore.common.event.pay.PayOrderEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PayRequest;
import com.garvobex.seasdk.btcore.common.event.pay.PayValueEvent;
import com.garvobex.seasdk.btcore.common.event.pay.PaymentDetails;
import com.garvobex.seasdk.btcore.common.util.http.GsonUtil;
import com.garvobex.seasdk.task.entity.request.AccountLoginData;
import com.garvobex.seasdk.task.entity.request.AutoLoginData;
import com.garvobex.seasdk.task.entity.request.BasePostData;
import com.garvobex.seasdk.task.entity.request.BindMailData;
import com.garvobex.seasdk.task.entity.request.ChangePwdByEmailData;
import com.garvobex.seasdk.task.entity.request.ChangePwdData;
import com.garvobex.seasdk.task.entity.request.GetEmailCodeByAccountData;
import com.garvobex.seasdk.task.entity.request.GetMailCodeData;
import com.garvobex.seasdk.task.entity.request.GuestLoginData;
import com.garvobex.seasdk.task.entity.request.ObtainBindEmailData;
import com.garvobex.seasdk.task.entity.request.ObtainBoundAccountData;
import com.garvobex.seasdk.task.entity.request.PayNotifyData;
import com.garvobex.seasdk.task.entity.request.PreOrderNotifyData;
import com.garvobex.seasdk.task.entity.request.PreOrderStoreData;
import com.garvobex.seasdk.task.entity.request.RegisterData;
import com.garvobex.seasdk.task.entity.request.RetrievePwdData;
import com.garvobex.seasdk.task.entity.request.UpgradeAccountData;
import com.garvobex.seasdk.task.entity.response.LoginResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;

import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.Logger;
import event.CommonRequestEvent;
import event.EventBridge;
import event.LifecycleEvent;
import init.InitEvent;
import login.GuestLoginEvent;
import login.ThirdLoginResultEvent;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import result.ErrorResult;
import sdk.MessageType;
import sdk.SdkConfig;
import sdk.ShareStatus;

/**
 * The account and order tasks. Each request posted on the event bus goes as JSON to the account
 * server base (or the pay server base) that sdk.SdkConfig names, at its OpType's path; the answer
 * ({"code", "message", "data"}, code 0 for done) comes back on the bus: a sign-in as LoginResult
 * (from "data"), an order as the pay event it leads to, anything else, and every failure, as
 * result.ErrorResult. Registered on the bus when the bus starts (EventBridge.init).
 */
public class BTTaskManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One client for all calls, so they share OkHttp's connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Callback of send: result holds the reply's code and message, and data is never null, so
     * callers can use optString without checks.
     */
    private interface Answer {
        void onAnswer(ErrorResult result, JSONObject data);
    }

    public static BTTaskManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registration in the constructor means the handlers listen only once getInstance has been
     * called; the holder class makes that happen once.
     */
    private BTTaskManager() {
        EventBridge.register(this);
    }

    private static class InstanceHolder {
        private static final BTTaskManager INSTANCE = new BTTaskManager();
    }

    /**
     * Posts body to url; answer hears the reply's code and message (code -1 when there is no
     * reply) and its "data" object (empty when absent), on OkHttp's thread.
     */
    private void send(String url, Object body, final Answer answer) {
        Logger.d("BTTaskManager -> " + url);
        // Gson serializes the body's fields, so whatever fields a request type has become the JSON
        // keys sent.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON, GsonUtil.getInstance().getGson().toJson(body))).build();
        // enqueue returns at once; the callbacks below run later on OkHttp's dispatcher threads,
        // not on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No reply at all, such as a network or timeout error, gives code -1 with the
                // exception's text and an empty data object.
                answer.onAnswer(new ErrorResult(-1, String.valueOf(e)), new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it; the HTTP status is not looked at,
                // so the outcome rests on the body alone.
                String text = response.body().string();
                JSONObject data = null;
                try {
                    // optJSONObject yields null when data is missing or not an object; a body that
                    // is not JSON throws, is logged, and also leaves data null.
                    data = new JSONObject(text).optJSONObject("data");
                } catch (Exception e) {
                    Logger.e("BTTaskManager: not a JSON answer from " + call.request().url());
                }
                // ErrorResult gets the whole reply text; a null data becomes an empty object, so,
                // for example, optString("orderId") later yields "".
                answer.onAnswer(new ErrorResult(text), data == null ? new JSONObject() : data);
            }
        });
    }

    private void request(BasePostData data) {
        final boolean login = data.getOpType().isLogin();
        // The URL is plain concatenation, not ServerUrlProvider.buildUrl, so exactly one of base
        // and path must supply the separating '/'.
        send(SdkConfig.getServerBaseUrl() + data.getOpType().getPath(), data, new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject answer) {
                // Only a login OpType with code 0 yields a LoginResult; a non-login success is
                // posted as its ErrorResult too, so listeners see code 0 there.
                if (login && result.code == 0) {
                    // A code 0 reply without a data object still parses, giving a LoginResult with
                    // every field at its default.
                    EventBridge.post(GsonUtil.getInstance().getGson().fromJson(answer.toString(), LoginResult.class));
                } else {
                    EventBridge.post(result);
                }
            }
        });
    }

    private void payRequest(String path, Object body, final Answer answer) {
        send(SdkConfig.getPayServerBaseUrl() + path, body, new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject data) {
                // On failure the caller's Answer is skipped and the ErrorResult is posted instead,
                // so no order, query or pre-order event follows a failed pay call.
                if (result.code == 0) {
                    answer.onAnswer(result, data);
                } else {
                    EventBridge.post(result);
                }
            }
        });
    }

    /**
     * Only logged; no request follows a lifecycle event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifecycleEvent(LifecycleEvent event) {
        Logger.d("BTTaskManager lifecycle " + event.getType());
    }

    /**
     * A guest sign-in for this device: its uuid is the guest's identity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestLoginEvent(GuestLoginEvent event) {
        Context context = ActivityTracker.getAppContext();
        // The whole device description goes with the request; appId is the garvobexId setting read
        // as an int.
        BaseDeviceProperties device = new BaseDeviceProperties(context);
        request(new GuestLoginData.Builder().appId(ConfigReader.getInt(context, "garvobexId"))
                .identity(device.uuid).device(device).build());
    }

    /**
     * Each typed request posted on the bus is sent as it is; EventBus picks the handler by the
     * event's class, so each request type needs its own method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeAccountEvent(UpgradeAccountData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(AccountLoginData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoLoginEvent(AutoLoginData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdEvent(ChangePwdData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRetrievePwdEvent(RetrievePwdData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainBindEmailEvent(ObtainBindEmailData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePwdByEmailEvent(ChangePwdByEmailData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMailCodeEvent(GetEmailCodeByAccountData data) {
        request(data);
    }

    /**
     * Shares its name with the handler above; EventBus tells the two apart by parameter type, so
     * both subscriptions are active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMailCodeEvent(GetMailCodeData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObtainBoundAccountEvent(ObtainBoundAccountData data) {
        request(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMailEvent(BindMailData data) {
        request(data);
    }

    /**
     * Only logged; no request is made for a third-party login result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdLoginResultEvent(ThirdLoginResultEvent event) {
        Logger.d("BTTaskManager third-party login result");
    }

    /**
     * Creates the order on the pay server; the created order goes on as PayOrderEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateOrderEvent(final PayInfoHolder holder) {
        // The body sent is the holder's order id, role and payment info.
        PayRequest request = new PayRequest.Builder().setOrderId(holder.getOrderId())
                .setRoleInfo(holder.getRoleInfo()).setPaymentInfo(holder.getPaymentInfo()).build();
        payRequest("/order/create", request, new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject data) {
                // The new event keeps the holder's activity, role and payment but takes the
                // server's orderId, which is empty if the reply lacks it.
                EventBridge.post(new PayOrderEvent.Builder().setOrderId(data.optString("orderId"))
                        .setActivity(holder.getActivity()).setRoleInfo(holder.getRoleInfo())
                        .setPaymentInfo(holder.getPaymentInfo()).build());
            }
        });
    }

    /**
     * A QUERY_ORDER_REQ carries the order id; its state comes back as QUERY_ORDER_RES.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryOrderEvent(PayValueEvent event) {
        // PayValueEvent also carries QUERY_ORDER_RES and PRE_ORDER, which this class posts itself;
        // without this check its own answers would start new queries.
        if (event.getType() != MessageType.QUERY_ORDER_REQ) {
            return;
        }
        // Gson writes the one-entry map as {"orderId": value}.
        payRequest("/order/query", Collections.singletonMap("orderId", event.getValue()), new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject data) {
                PayValueEvent<String> state = new PayValueEvent<>(MessageType.QUERY_ORDER_RES);
                // The status string is empty when the reply has none.
                state.setValue(data.optString("status"));
                EventBridge.post(state);
            }
        });
    }

    /**
     * Tells the pay server of a finished payment; PayCallbackEvent says whether it was accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(final PaymentDetails details) {
        Context context = ActivityTracker.getAppContext();
        // A missing role is replaced by an empty RoleInfo, so its getters give null instead of a
        // NullPointerException; serverId comes from details, not from the role.
        RoleInfo role = details.getRoleInfo() == null ? new RoleInfo() : details.getRoleInfo();
        // appId is the garvobexId setting; a null amount sends payMoneyNum as null, any other
        // amount as its toString text.
        PayNotifyData notify = new PayNotifyData.Builder().appId(ConfigReader.getInt(context, "garvobexId"))
                .packageName(context.getPackageName()).device(new BaseDeviceProperties(context))
                .userId(details.getUserId()).type(details.getChannel()).serverId(details.getServerId())
                .serverName(role.getServerName()).roleId(role.getRoleId()).roleName(role.getRoleName())
                .orderId(details.getOrderId()).orderData(details.getOrderData()).sign(details.getSign())
                .payMoneyType(details.getCurrency())
                .payMoneyNum(details.getAmount() == null ? null : details.getAmount().toString()).build();
        // Uses send rather than payRequest, so a failed notify still produces a PayCallbackEvent
        // instead of only an ErrorResult.
        send(SdkConfig.getPayServerBaseUrl() + "/order/notify", notify, new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject data) {
                // Code 0 gives SHARE_SUCCESS; any other code, including -1 for no reply, gives
                // SHARE_FAIL.
                EventBridge.post(new PayCallbackEvent.Builder().setOrderId(details.getOrderId())
                        .setPaymentInfo(details.getPaymentInfo())
                        .setCallback(result.code == 0 ? ShareStatus.SHARE_SUCCESS : ShareStatus.SHARE_FAIL).build());
            }
        });
    }

    /**
     * Registers a store purchase's pre-order; the server's order id comes back as PRE_ORDER.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreorderResultEvent(NotifyPreOrderServerEvent event) {
        Context context = ActivityTracker.getAppContext();
        // appId and gameId are both the garvobexId setting; the store data bundles platform, order
        // data, sign and purchase hash code.
        PreOrderNotifyData data = new PreOrderNotifyData.Builder().appId(ConfigReader.getInt(context, "garvobexId"))
                .gameId(ConfigReader.getInt(context, "garvobexId")).userId(event.getUserId())
                .serverId(event.getServerId()).zoneId(event.getZoneId()).roleId(event.getRoleId())
                .storeData(new PreOrderStoreData(event.getPlatform(), event.getOrderData(), event.getSign(),
                        event.getPurchaseHashCode())).build();
        payRequest("/order/pre", data, new Answer() {
            @Override
            public void onAnswer(ErrorResult result, JSONObject answer) {
                PayValueEvent<String> order = new PayValueEvent<>(MessageType.PRE_ORDER);
                // An empty id is posted when the reply has none; PRE_ORDER is not QUERY_ORDER_REQ,
                // so onQueryOrderEvent ignores this post.
                order.setValue(answer.optString("orderId"));
                EventBridge.post(order);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInitEvent(InitEvent event) {
        Logger.d("BTTaskManager init result");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonRequestEvent(CommonRequestEvent event) {
        Logger.d("BTTaskManager common request");
    }
}
