/*
 * Runs blocking HTTP GET and POST requests with HttpURLConnection and reports each outcome to an
 * HttpCallback as a status code plus response text. Both methods do all their work on the calling
 * thread and invoke the callback there. A failure before a status is read gives code -1 and null
 * text. resolveBaseUrl picks the server root that both callers prefix to their paths: a value
 * stored by setBaseUrl wins, otherwise a release or test host is chosen by flag.
 */
package app.logan;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LogHttpClient {
    /**
     * Set by setBaseUrl and shared by all callers; null or empty means no override.
     */
    private static String baseUrlOverride;

    public static void doGetRequest(String requestUrl, HttpCallback callback) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        BtLog.verbose("doGetRequest url=" + requestUrl);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // A status other than 200 is passed on with its code, but its body is not read, so the
            // callback then gets an empty string rather than null.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a multi-line body arrives joined into
                    // one line with no separators.
                    stringBuilder.append(line);
                }
            }
            BtLog.verbose("doGetRequest code=" + code +", data=" + stringBuilder.toString());
            callback.onResponse(code, stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a malformed URL or a network failure, is reported as code -1
            // with null data.
            callback.onResponse(-1, null);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The caller hands over inputStream: it is read to the end and closed in the finally block
     * here, so it must not be reused afterwards.
     */
    public static void doPostRequest(String postUrl, InputStream inputStream,
                                     Map<String, String> headers, HttpCallback callback) {
        BtLog.verbose("doPostRequest url=" + postUrl + ", headers=" + headers.toString());

        HttpURLConnection urlConnection = null;
        OutputStream urlOutputStream = null;
        InputStream urlInputStream = null;

        // code stays -1 and result null when the request fails before a status is read. A failure
        // while reading a 200 body keeps the real code but leaves result null.
        int code = -1;
        byte[] result = null;

        // One 2048-byte buffer is reused both for copying the request body and for reading the
        // response.
        byte[] buffer = new byte[2048];
        try {
            URL url = new URL(postUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Headers must be added before getOutputStream below connects, because
            // HttpURLConnection rejects new request properties once connected.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            // Both timeouts are 7000 ms, so a stalled connect or read ends in the catch block
            // instead of blocking indefinitely.
            urlConnection.setReadTimeout(7000);
            urlConnection.setConnectTimeout(7000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");

            urlOutputStream = urlConnection.getOutputStream();

            //将req中的参数写到body中
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
            try {
                // 将数据从源输入流读取到指定数组对象中
                int n;
                // The whole source is buffered in memory before it is written, so a 5 MB log file
                // needs about 5 MB of heap for the body.
                while ((n = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, n);
                }
                byte[] body = baos.toByteArray();
                urlOutputStream.write(body);
                urlOutputStream.flush();
            } finally {
                baos.close();
            }

            //接受返回code值
            code = urlConnection.getResponseCode();
            //接受返回参数
            if (code == HttpURLConnection.HTTP_OK) {
                // Only a 200 response has its body read; any other status leaves result null, so
                // the callback gets that code with null data.
                urlInputStream = urlConnection.getInputStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                int n;
                while ((n = urlInputStream.read(buffer)) != -1) {
                    bout.write(buffer, 0, n);
                }
                result = bout.toByteArray();
            }
            BtLog.verbose("doPostRequest HttpURLConnection " + urlConnection);

        } catch (Exception e) {
            BtLog.error("doPostRequest catch " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (urlOutputStream != null) {
                try {
                    urlOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlInputStream != null) {
                try {
                    urlInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        String resData = null;
        if (result != null) {
            // Bytes are decoded with the platform default charset.
            resData = new String(result);
        }
        BtLog.verbose("doPostRequest end, code=" + code + ", data=" + resData);
        // The callback runs only after every stream and the connection are closed, and is skipped
        // when null.
        if (callback != null)
            callback.onResponse(code, resData);
    }

    public static String resolveBaseUrl(Boolean isRelease) {
        // A non-empty override wins regardless of isRelease.
        if (!TextUtils.isEmpty(baseUrlOverride)) return baseUrlOverride;
        // A null isRelease is treated as false and selects the test host.
        return isRelease != null && isRelease ?
                "https://upload.example" : "https://upload-test.example";
    }

    /**
     * 设置后台请求地址（不含路径，如 https://example.com）
     */
    public static void setBaseUrl(String baseUrl) {
        // Passing null or an empty string clears the override, because resolveBaseUrl then falls
        // back to the built-in hosts.
        baseUrlOverride = baseUrl;
    }

    public interface HttpCallback {
        void onResponse(int code, String data);
    }
}
