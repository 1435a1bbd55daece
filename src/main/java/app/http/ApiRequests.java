/*
 * Builds one HttpRequest per server endpoint. Each method forms a full URL from either the SSO
 * base or the current API base in UrlConfig, fills a parameter map and passes the URL, method and
 * map to HttpRequest.Builder. The order of the builder chain matters: url() adds the common header
 * values, and method() must come before params(), because params() turns the map into a query
 * string only when the method is already GET. For POST the map stays in the request and HttpClient
 * later writes it as a form body.
 */
package app.http;

import android.text.TextUtils;

import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.TraceLog;
import com.garvevio.opensdk.util.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import app.http.Http.HttpMethod;

/**
 * Api 请求创建类
 */
public class ApiRequests {

  /**
   * build sdk url。
   *
   * @param path 路径。
   * @return 完整的拼接地址。
   */
  private String buildSdkUrl(String path) {
    // No separator is added, so every path passed here starts with "/".
    return UrlConfig.ssoUrl + path;
  }

  /**
   * build Api url。
   *
   * @param path 路径。
   * @return 完整的拼接地址。
   */
  private String buildApiUrl(String path) {
    // Same joining rule as buildSdkUrl, but against the current API base URL.
    return UrlConfig.currentUrl + path;
  }

  /**
   * sync 请求。
   *
   * @param timestamp 时间戳。
   * @return HttpRequest。
   */
  public HttpRequest syncRequest(long timestamp) {
    // The timestamp travels as the "issued" field in the POST body.
    String url = buildApiUrl("/sync");
    TraceLog.debug("url = " + url);
    Map<String, Object> params = new HashMap<>();
    params.put("issued", timestamp);
    return new HttpRequest.Builder().url(url).method(HttpMethod.POST).params(params).build();
  }

  /**
   * GET, so packageId and x-locale are appended to url with "?", or with "&" when url already
   * holds a query string.
   */
  public HttpRequest queryRequest(String url) {
    Map<String, Object> params = new HashMap<>();
    params.put("packageId", SdkConfig.getSignConfig().getPackageId());
    params.put("x-locale", SdkConfig.getSignConfig().getLocale());
    return new HttpRequest.Builder().url(url).method(HttpMethod.GET).params(params).build();
  }

  /**
   * user 请求。
   *
   * @param playid          用户 id。
   * @param userLoginToken  登录令牌。
   * @param isUserIdChanged 是否改变。
   * @return HttpRequest。
   */
  public HttpRequest updateUserRequest(String playid, String userLoginToken,
      int isUserIdChanged) {
    // playid is placed in the path as is and is also sent as the user_id field.
    String url = buildApiUrl("/users/" + playid);
    TraceLog.debug("url = " + url);
    Map<String, Object> params = new HashMap<>();
    params.put("user_id", playid);
    params.put("userLoginToken", userLoginToken);
    params.put("changed", isUserIdChanged);
    return new HttpRequest.Builder().url(url).method(HttpMethod.POST).params(params).build();
  }

  public HttpRequest paymentAuthRequest(String playUserId, String userIdToken,
      int isUserIdChanged, int isPlayIdChanged) {
    String url = buildApiUrl("/payment/auth");
    TraceLog.debug("url = " + url);
    // Logs only whether a token is present, printing "***" instead of its value.
    TraceLog.debug("userToken = " + (TextUtils.isEmpty(userIdToken) ? "" : "***"));
    Map<String, Object> params = new HashMap<>();
    // play_id comes from the SDK settings, separate from the playUserId argument that fills
    // play_user_id.
    params.put("play_id", SdkConfig.getSettings().getUserId());
    params.put("play_user_id", playUserId);

    // TextUtils.isEmpty treats null as empty, so a null or empty token leaves userLoginToken out
    // of the body entirely.
    if (!TextUtils.isEmpty(userIdToken)) {
      params.put("userLoginToken", userIdToken);
    }
    params.put("user_id_changed", isUserIdChanged);
    params.put("changed", isPlayIdChanged);
    return new HttpRequest.Builder().url(url).method(HttpMethod.POST).params(params).build();
  }


  /**
   * deviceId is the sign config's uuid.
   */
  public HttpRequest sdkStartRequest(String loginToken) {
    String url = buildSdkUrl("/connection/sdk/start");
    Map<String, Object> params = new HashMap<>();
    params.put("deviceId", SdkConfig.getSignConfig().getUuid());
    params.put("packageId", SdkConfig.getSignConfig().getPackageId());
    params.put("loginToken", loginToken);
    params.put("x-locale", SdkConfig.getSignConfig().getLocale());
    return new HttpRequest.Builder().url(url).method(HttpMethod.POST).params(params).build();
  }

  public HttpRequest purchasesRequest(String filter, String productIds) {
    String url = buildApiUrl("/payment/purchases");
    TraceLog.debug("url = " + url);
    Map<String, Object> params = new HashMap<>();
    // GET, so both become query parameters.
    params.put("filter", filter);
    params.put("productIds", productIds);
    return new HttpRequest.Builder().url(url).method(HttpMethod.GET).params(params).build();
  }


  public HttpRequest purchaseDetailRequest(String purchaseId) {
    // purchaseId is joined to the path as is, so any "/" or "?" in it changes the resulting URL.
    String newUrl = buildApiUrl("/payment/purchases/" + purchaseId);
    TraceLog.debug("url = " + newUrl);
    HashMap<String, Object> params = new HashMap<>();
    // The empty map leaves the URL unchanged, because the builder appends a query string only for
    // a non-empty map.
    return new HttpRequest.Builder().url(newUrl).method(HttpMethod.GET).params(params).build();
  }

  /**
   * Sends a GET, so all seven values become query parameters; deviceId and uuid both carry the
   * same installation uuid.
   */
  public HttpRequest userInfoRequest(String token) {
    String url = buildSdkUrl("/connection/sdk/user-info");
    Map<String, Object> params = new HashMap<>();
    params.put("token", token);
    params.put("deviceId", SdkConfig.getSignConfig().getUuid());
    params.put("uuid", SdkConfig.getSignConfig().getUuid());
    params.put("androidId", SdkConfig.getSignConfig().getAndroidId());
    params.put("adid", SdkConfig.getSignConfig().getAdid());
    params.put("packageId", SdkConfig.getSignConfig().getPackageId());
    params.put("x-locale", SdkConfig.getSignConfig().getLocale());
    return new HttpRequest.Builder().url(url).method(HttpMethod.GET).params(params).build();
  }


}
