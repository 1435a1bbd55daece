/*
 * Shared entry point that turns each server call into a request built by ApiRequests, wraps it in
 * a CallbackRequest and starts it asynchronously. Results go to the caller's Callback. Every
 * public method follows the same two steps: build the HttpRequest, then call executeAsync. One
 * ApiRequests instance, created with the singleton, builds every request.
 */
package app.http;

import sdk.Callback;

/**
 * 通过 Http 请求服务器获取数据。
 */
public class ApiClient {

  /**
   * Created eagerly when the class loads; the private constructor keeps this the only instance.
   */
  private static ApiClient INSTANCE = new ApiClient();

  private ApiRequests api = new ApiRequests();

  private ApiClient() {
  }

  public static ApiClient getInstance() {
    return INSTANCE;
  }

  /**
   * 同步请求。
   *
   * @param timestamp 时间戳。
   * @param cb        需要的回调。
   */
  public void sync(long timestamp, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.syncRequest(timestamp));
    callbackRequest.executeAsync(cb);
  }

  /**
   * The two int flags pass through unchanged and are sent as the user_id_changed and changed form
   * fields.
   */
  public void paymentAuth(String userId, String userToken, int isUserIdChanged,
      int isPlayIdChanged, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(
        api.paymentAuthRequest(userId, userToken, isUserIdChanged, isPlayIdChanged));
    callbackRequest.executeAsync(cb);
  }

  /**
   * userId becomes both a URL path segment and the user_id field of the POST body.
   */
  public void updateUser(String userId, String userToken, int changed, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.updateUserRequest(userId, userToken, changed));
    callbackRequest.executeAsync(cb);
  }

  /**
   * The url is used exactly as given, not joined to a base URL; packageId and x-locale are
   * appended to it as query parameters.
   */
  public void query(String url, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.queryRequest(url));
    callbackRequest.executeAsync(cb);
  }

  /**
   * Both arguments are sent as query parameters on a GET to the payment purchases endpoint.
   */
  public void purchases(String filter, String productIds, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.purchasesRequest(filter, productIds));
    callbackRequest.executeAsync(cb);
  }

  /**
   * Goes to the SSO base URL, like userInfo, while the other calls use the current API base URL.
   */
  public void sdkStart(String loginToken, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.sdkStartRequest(loginToken));
    callbackRequest.executeAsync(cb);
  }

  /**
   * purchaseId is appended to /payment/purchases/ as a path segment.
   */
  public void purchaseDetail(String purchaseId, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.purchaseDetailRequest(purchaseId));
    callbackRequest.executeAsync(cb);
  }

  public void userInfo(String token, Callback cb) {
    CallbackRequest callbackRequest = new CallbackRequest(api.userInfoRequest(token));
    callbackRequest.executeAsync(cb);
  }
}
