/*
 * Plain holder of the base values an event carries: numeric app and topic ids, a topic name, and
 * string timestamps for each startup stage, all as public fields.
 */
package com.jalsania.datasdk.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * Event中的基础值的映射关系
 */
@SuppressWarnings("unused")
public class BaseDataField implements CustomSerializable {
    public String time;
    public String logTime; //日志时间，日志的生成时间，日志时间精度到毫秒
    public int dataAppId;
    public int topicId;
    public String topicName;
    public String loadingTime;  //加载界面时间，SDK启动加载界面的时间，日志时间精度到毫秒
    public String splashScreenTime;//闪屏界面时间，闪屏界面出现时间，日志时间精度到毫秒
    public String preloadingTime;//预加载界面时间，广点通SDK显示预加载界面时的时间，日志时间精度到毫秒
    /**
     * Init and init-success times are strings like the other stage times; no format is enforced in
     * this class.
     */
    public String initTime;
    public String initSuccessTime;
    public String inSdkLoginPageTime;//进入SDK登录界面时间，进入SDK登录界面时间，日志时间精度到毫秒
    public String inGameLoginPageTime;//进入游戏登录界面时间，进入游戏登录界面时间，日志时间精度到毫秒
    public String enterTime;//进入游戏时间，进入游戏的时间，日志时间精度到毫秒
}
