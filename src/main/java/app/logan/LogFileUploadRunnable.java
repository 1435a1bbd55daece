/*
 * Uploads one log file to the server's upload endpoint as the POST body, with device, game and
 * user details sent as HTTP headers. The headers are built once in the constructor. sendLog then
 * streams the file through LogHttpClient and reports the outcome to the UploadCallback through
 * handleUploadResponse. Files whose name contains .copy are deleted after the attempt, and
 * finish() runs last.
 */
package app.logan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.dianping.logan.SendLogRunnable;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.logancore.UploadCallback;

public class LogFileUploadRunnable extends SendLogRunnable {
    private final UploadParam uploadParam;
    private final UploadCallback callback;
    private final Map<String, String> headers;

    public LogFileUploadRunnable(UploadParam uploadParam, UploadCallback callback) {
        BtLog.verbose("create LogFileUploadRunnable, param=" + uploadParam.toString());
        this.uploadParam = uploadParam;
        this.callback = callback;
        this.headers = new HashMap<>();
        // Headers are fixed at construction, so fileDate is the day the runnable was created, not
        // the day sendLog runs.
        buildHeaders(uploadParam);
    }

    private String buildUploadUrl(UploadParam param) {
        String baseUrl = LogHttpClient.resolveBaseUrl(param.isRelease);
        // A non-empty debugUrl replaces both the setBaseUrl override and the release or test host;
        // the upload path is appended either way.
        if (!TextUtils.isEmpty(param.debugUrl)) {
            baseUrl = param.debugUrl;
            BtLog.verbose("注意！使用了调试url：" + baseUrl);
        }
        return baseUrl + "/logan/upload.json";
    }

    private void handleUploadResponse(int code, String body) {
        BtLog.verbose("handleUploadRequest, code=" + code + ", data=" + body);
        // A null body (exception or non-200 reply), or one that is not JSON, gives null and is
        // reported as failure. Success needs the JSON code field to be 200, whatever the HTTP
        // code was.
        UploadResponseData data = null;
        try {
            data = new Gson().fromJson(body, UploadResponseData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        boolean success = data != null && data.code == 200;
        callback.onUploadResult(success, code, data);
    }

    @SuppressLint("SimpleDateFormat")
    private void buildHeaders(UploadParam param) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fileDate = sdf.format(new Date(System.currentTimeMillis()));
        this.headers.put("fileDate", fileDate);
        this.headers.put("sdkType", "0");
        // Concatenating with an empty string turns these values into text, so a null object value
        // is sent as the word null.
        this.headers.put("oneId", param.oneId + "");
        this.headers.put("gameId", param.gameId + "");
        this.headers.put("platformId", param.platformId + "");
        this.headers.put("userId", param.userId);
        this.headers.put("imei", param.imei);
        this.headers.put("gameVersionName", param.versionName);
        this.headers.put("gameVersionCode", param.versionCode);
        this.headers.put("channelId", param.channelId);
        this.headers.put("sdkVersion", param.sdkVersion);
        this.headers.put("phoneModel", param.phoneModel);
        this.headers.put("gamepackageName", param.gamepackageName);
        this.headers.put("networkInfo", param.networkInfo);
        this.headers.put("sysVersion", param.sysVersion);
        this.headers.put("cochannelId", param.cochannelId);
        this.headers.put("platformSdkVersion", param.platformSdkVersion);

        // 添加标准 HTTP 头字段
        String language = param.acceptLanguage != null ? param.acceptLanguage : "en";
        this.headers.put("Accept-Language", language);

        if (param.ext != null && !param.ext.isEmpty()) {
            // Entries from ext are applied last, so a key such as gameId or Accept-Language in ext
            // replaces the value set above.
            this.headers.putAll(param.ext);
        }
    }

    @Override
    public void sendLog(File logFile) {
        BtLog.verbose("sendLog, file=" + logFile.getAbsolutePath());
        try {
            FileInputStream fileDataStream = new FileInputStream(logFile);
            // doPostRequest is synchronous and closes fileDataStream itself, so the response has
            // already been handled when the next line runs.
            LogHttpClient.doPostRequest(buildUploadUrl(uploadParam), fileDataStream,
                    headers, this::handleUploadResponse);
        } catch (FileNotFoundException e) {
            BtLog.error("doSendFileByAction catch " + e.getMessage());
            // A missing file is reported as failure with code -1 and no data. This is the same
            // result the HTTP path gives when the connection fails before a status is read.
            callback.onUploadResult(false, -1, null);
        }
        // The delete runs whether or not the upload succeeded, so a .copy file is not kept for
        // another attempt; other files are left in place.
        if (logFile.getName().contains(".copy")) {
            boolean deleteResult = logFile.delete();
            BtLog.verbose("sendLog, delete logFile " + deleteResult);
        }
        // finish() is reached on both the upload path and the missing-file path.
        finish();
    }
}
