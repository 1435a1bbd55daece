package com.garvobex.logan.sdk.entity;

import com.google.gson.Gson;
import com.jszc.sdk.entity.CustomSerializable;

import java.util.List;
import java.util.Map;

/**
 * @Description: 上传日志时带给服务器的参数，逐项成为请求头
 */
public class UploadParam implements CustomSerializable {
    public int oneId;
    public int gameId;
    public int platformId;
    public String userId;
    public String imei;
    public String versionName;
    public String versionCode;
    public String channelId;
    public String sdkVersion;
    public String phoneModel;
    public String gamepackageName;
    public String networkInfo;
    public String sysVersion;
    public String cochannelId;
    public String platformSdkVersion;
    public String acceptLanguage;
    public String debugUrl;
    public Boolean isRelease;
    public Map<String, String> ext;
    /** Logcat lines containing one of these are not written to the log. */
    public List<String> ignoreList;

    /**
     * The server files a log under the game's ids, so an upload needs all of them (an id that the
     * manifest does not give reads as -1 or 0).
     */
    public boolean isValid() {
        return oneId > 0 && gameId > 0 && platformId > 0;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
