/*
 * One static client is shared by every subclass. It is null until setSdkClient runs, and a later
 * call replaces it.
 */
package app.http;

/**
 * 请求的基类，持有 SDK 初始化时设置的 HttpClient。
 */
public class BaseRequest {

  private static HttpClient sdkClient;

  public static void setSdkClient(HttpClient client) {
    sdkClient = client;
  }

  protected static HttpClient getSdkClient() {
    return sdkClient;
  }
}
