/*
 * Sends one HttpRequest over HttpURLConnection and reads the status code, body and status message
 * into an ApiResponse. send opens and configures the connection (headers, timeouts and, for POST,
 * a form body), registers a canceller on the request that disconnects this connection, then reads
 * the response. The static helpers set JVM-wide system properties that affect every later
 * HttpURLConnection in the process.
 */
package app.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.garvevio.opensdk.util.TraceLog;

/**
 * 用于创建 http 请求。
 */
public class HttpClient {

  private boolean executed;
  /**
   * Used in milliseconds as both the connect and the read timeout.
   */
  private int timeout;

  HttpClient(int timeout) {
    this.timeout = timeout;
  }

  public static HttpClient withTimeout(int timeout) {
    return new HttpClient(timeout);
  }

  /**
   * 为请求绑定断开连接的操作。
   *
   * @param request    请求参数。
   * @param connection 连接。
   */
  private static void bindCanceller(HttpRequest request, final HttpURLConnection connection) {
    // Replaces any canceller already set on the request; running it disconnects this connection
    // and aborts a read in progress.
    request.setCanceller(new Runnable() {

      @Override
      public void run() {
        disconnect(connection);
      }

    });
  }

  /**
   * Process-wide setting, so it must be made before the connections it should affect are opened.
   */
  public static void setKeepAlive(boolean isKeepAlive) {
    System.setProperty("http.keepAlive", String.valueOf(isKeepAlive));
  }

  /**
   * Zero or a negative value throws IllegalArgumentException before any property is changed.
   */
  public static void setMaxConnections(int maxConnections) {
    if (maxConnections <= 0) {
      throw new IllegalArgumentException("Max connections should be large than 0");
    }
    System.setProperty("http.maxConnections", String.valueOf(maxConnections));
  }

  private static void disconnect(HttpURLConnection httpURLConnection) {
    httpURLConnection.disconnect();
  }

  ApiResponse readResponse(HttpURLConnection connection) throws IOException {
    ApiResponse response = new ApiResponse();
    // getResponseCode sends the request if needed and blocks until the status arrives or the read
    // timeout ends.
    int code = connection.getResponseCode();
    if (TraceLog.enabled) {
      TraceLog.debug("header = " + connection.getHeaderFields().toString());
    }

    response.setCode(code);
    // Codes below 400 read the body from the input stream, 400 and above from the error stream, so
    // a 404 body comes from getErrorStream.
    String body = StreamUtils.
        readAll(code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream()
            : connection.getErrorStream());
    response.setBody(body);
    TraceLog.debug("result = " + body);
    response.setFallbackMessage(connection.getResponseMessage());
    return response;
  }

  /**
   * The flag does not block repeats: every call sends the request again.
   */
  public final ApiResponse execute(HttpRequest request) throws IOException {
    if (!executed) {
      executed = true;
    }
    return send(request);
  }

  ApiResponse send(HttpRequest request) throws IOException {
    HttpURLConnection connection = openConnection(request);
    // Bound after openConnection, which for POST has already written the body, so cancelling can
    // only interrupt the response read.
    bindCanceller(request, connection);
    ApiResponse response = readResponse(connection);
    return response == null ? new ApiResponse() : response;
  }

  HttpURLConnection openConnection(HttpRequest request) throws IOException {
    TraceLog.debug("request url: " + request.getUrl());
    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(request.getUrl())
        .openConnection();
    httpURLConnection.setRequestMethod(request.getMethod().toString());
    httpURLConnection.setConnectTimeout(this.timeout);
    httpURLConnection.setReadTimeout(this.timeout);
    httpURLConnection.setDoInput(true);
    httpURLConnection.setUseCaches(false);
    httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
    httpURLConnection.setRequestProperty("Charset", "UTF-8");
    // Headers come from the common set added by HttpRequest.Builder.url(), each sent as a request
    // property.
    Map<String, String> headers = request.getHeaders();
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      httpURLConnection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
      TraceLog.debug(entry.getKey() + " = " + entry.getValue());
    }
    Map<String, Object> params = request.getParams();
    // For POST, each non-null entry is written as key=value joined by "&", with UTF-8 URL-encoded
    // values, so {issued: 12} becomes "issued=12"; entry order follows HashMap iteration.
    if ("POST".equals(request.getMethod().toString())) {
      httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      httpURLConnection.setDoOutput(true);
      DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
      StringBuilder sb = new StringBuilder();
      boolean first = true;
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        if (entry.getValue() == null) {
          continue;
        }
        sb.append((first ? "" : "&") + entry.getKey() + "=");
        sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        first = false;
      }
      TraceLog.debug("para sb" + sb);
      // writeBytes keeps only the low byte of each char, which loses nothing for the URL-encoded
      // values because URLEncoder output is ASCII.
      dos.writeBytes(sb.toString());
      dos.flush();
      dos.close();
    }
    return httpURLConnection;
  }
}
