/*
 * Describes one HTTP call: URL, method, header map, parameter map and a cancel hook. Builder
 * gathers these values; its url() copies the common header set from SdkConfig's sign config into
 * the headers, and its params() folds the map into the URL query string for GET. HttpClient later
 * reads the headers and, for POST, the params, and installs the canceller once a connection is
 * open.
 */
package app.http;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.garvevio.opensdk.util.CheckUtil;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.TraceLog;

import app.http.Http.HttpMethod;

/**
 * 创建 http 请求类。
 */
public class HttpRequest {

  private String url;
  private final HttpMethod method;
  private final Map<String, String> headers;
  private final Map<String, Object> params;
  private boolean includeCommon;

  private final Object lock = new Object();
  /**
   * Set by HttpClient after it opens a connection; running it disconnects that connection.
   */
  private Runnable cancelCallback;

  /**
   * The maps are taken from the builder as they are, not copied.
   */
  protected HttpRequest(Builder builder) {
    this.url = builder.url;
    this.method = builder.method;
    this.headers = builder.headers;
    this.params = builder.params;
    this.includeCommon = builder.includeCommon;
  }

  /**
   * 设置取消请求时执行的任务。
   *
   * @param runnable 取消任务。
   */
  public void setCanceller(Runnable runnable) {
    cancelCallback = runnable;
  }

  public Map<String, String> getHeaders() {
    return this.headers;
  }

  /**
   * Replaces the whole URL, including any query string that params() appended.
   */
  public void setUrl(String url) {
    this.url = url;
  }

  public Map<String, Object> getParams() {
    return this.params;
  }

  public HttpMethod getMethod() {
    return this.method;
  }

  public String getUrl() {
    return this.url;
  }


  /**
   * http 请求的参数类。
   */
  public static class Builder {

    protected String url;
    protected Map<String, String> headers;
    protected Map<String, Object> params;
    protected HttpMethod method;
    protected boolean includeCommon;

    /**
     * Defaults to GET with empty headers and params.
     */
    public Builder() {
      this.headers = new HashMap<>();
      this.params = new HashMap<>();
      this.method = HttpMethod.GET;
    }

    /**
     * Every bundle value, including the int X-Enc-Version, is turned into a String header through
     * CheckUtil.asString.
     */
    private void addCommonParams() {
      Bundle bundle = SdkConfig.getSignConfig().toBundle();
      if (bundle != null) {
        for (String key : bundle.keySet()) {
          headers.put(key, CheckUtil.asString(bundle.get(key)));
        }
      }
    }

    /**
     * Must be called before params() for GET: with a null url, params() builds no query string.
     */
    public Builder url(String url) {
      this.url = url;
      addCommonParams();
      return this;
    }

    public Builder params(Map<String, Object> params) {
      this.params = params;
      // Only GET with a non-empty map changes the URL: base "/sync" with {a: 1} becomes
      // "/sync?a=1", or "/sync?x=2&a=1" when a "?" is already present.
      if ("GET".equals(method.toString()) && params != null) {
        TraceLog.debug("url  = " + url);
        if (url != null && params.size() > 0) {
          // The separator is added before any entry is checked, so a map whose values are all null
          // still leaves a trailing "?" or "&".
          url += (url.contains("?") ? "&" : "?");
          StringBuilder para = new StringBuilder();
          boolean first = true;
          for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
              continue;
            }

            para.append((first ? "" : "&") + entry.getKey() + "=");
            try {
              para.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
              para.append(CheckUtil.asString(entry.getValue()));
            }
            first = false;
          }
          url += para.toString();
        }
      }

      return this;
    }

    public Builder method(HttpMethod method) {
      this.method = method;
      return this;
    }


    public HttpRequest build() {
      return new HttpRequest(this);
    }
  }
}
