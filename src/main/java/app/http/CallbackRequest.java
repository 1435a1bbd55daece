package app.http;

import java.io.IOException;
import java.net.HttpURLConnection;

import com.garvevio.opensdk.util.SignatureVerifier;
import com.garvevio.opensdk.util.TraceLog;

import app.auth.TaskExecutors;
import result.ErrorResult;
import sdk.Callback;

/**
 * 在后台线程执行请求，在主线程回调结果。
 */
public class CallbackRequest extends BaseRequest {

  private final HttpRequest request;

  public CallbackRequest(HttpRequest request) {
    this.request = request;
  }

  /**
   * A 200 answer goes through the response signature check, which calls cb. Any other status
   * reports the server's JSON error when it carries a code, else the status and its message; a
   * connection failure reports code -1.
   */
  public void executeAsync(final Callback cb) {
    TaskExecutors.getExecutor().execute(() -> {
      ApiResponse response;
      try {
        response = getSdkClient().execute(request);
      } catch (IOException e) {
        TraceLog.error("request error: " + e);
        response = new ApiResponse();
        response.setCode(-1);
        response.setFallbackMessage(String.valueOf(e.getMessage()));
      }
      final ApiResponse result = response;
      TaskExecutors.getMainThreadExecutor().execute(() -> deliver(result, cb));
    });
  }

  private static void deliver(ApiResponse response, Callback cb) {
    if (cb == null) {
      return;
    }
    if (response.getCode() == HttpURLConnection.HTTP_OK) {
      SignatureVerifier.verify(response.getBody(), cb);
      return;
    }
    String body = response.getBody();
    if (body != null && new ErrorResult(body).code != -1) {
      cb.onError(body);
    } else {
      cb.onError(new ErrorResult(response.getCode(), response.getFallbackMessage()).toString());
    }
  }
}
