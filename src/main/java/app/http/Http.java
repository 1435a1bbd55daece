package app.http;

/**
 * http 请求的公共定义。
 */
public class Http {

  /**
   * 请求方式；toString() 即请求行里的名字。
   */
  public enum HttpMethod {
    GET,
    POST
  }
}
