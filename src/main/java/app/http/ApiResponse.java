/*
 * A mutable holder for one answer. CallbackRequest uses the fallback message when the body carries
 * no usable error code. The code stays 0 until it is set.
 */
package app.http;

/**
 * 服务器的应答：状态码、内容和状态行的说明。
 */
public class ApiResponse {

  private int code;
  private String body;
  private String fallbackMessage;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getFallbackMessage() {
    return fallbackMessage;
  }

  public void setFallbackMessage(String fallbackMessage) {
    this.fallbackMessage = fallbackMessage;
  }
}
