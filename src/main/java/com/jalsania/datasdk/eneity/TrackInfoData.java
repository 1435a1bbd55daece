/*
 * Defines the string keys used to name fields of stat records, grouped as basic, default, game and
 * analytics-service defaults; the class holds no instance state, so only its constants matter.
 * Many key values equal field names of EventBaseBody and BaseDataField, such as topicId, logTime,
 * eventId and colA.
 */
package com.jalsania.datasdk.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * 统计数据的字段名
 */
public class TrackInfoData implements CustomSerializable {
    /**
     * Companion to BASIC_PLATFORM_ID, kept apart from the basic group.
     */
    public final static String GAME_PLATFORM_ID_SECOND = "platformIdSecond";

    // 基本信息
    public static final String BASIC_PLATFORM_ID = "platformId";
    public static final String BASIC_IMEI = "imei";
    public static final String BASIC_IMSI = "imsi";
    /**
     * eventId is also the value of NONE_SA_EVENT_ID, so both constants name the same key.
     */
    public static final String BASIC_EVENT_ID = "eventId";
    public static final String BASIC_LOG_TIME = "logTime";
    public static final String BASIC_TERMINAL = "terminal";
    public static final String BASIC_ENTER_TIME = "enterTime";
    public static final String BASIC_TOPIC_ID = "topicId";
    public static final String BASIC_TOPIC_NAME = "topicName";
    public static final String BASIC_DATA_APP_ID = "dataAppId";

    // 默认字段
    public final static String NONE_BT_COUNTRY = "country";
    public final static String NONE_BT_PROVINCE = "province";
    public final static String NONE_BT_CITY = "city";
    /**
     * Key spelling IP matches the EventBaseBody field IP, uppercase unlike the other keys.
     */
    public final static String NONE_BT_IP = "IP";
    /**
     * The ISP key is the string ext, not isp; the constant name and its value differ.
     */
    public final static String NONE_BT_ISP = "ext";
    public final static String NONE_BT_A = "colA";
    public final static String NONE_BT_B = "colB";
    public final static String NONE_BT_C = "colC";

    // 游戏字段
    public final static String GAME_ACCOUNT_ID = "accountId";
    /**
     * The first twelve game keys, accountId through VIPLevel, match EventBaseBody field names one
     * for one, so a field name can be used as its key.
     */
    public final static String GAME_AREA_ID = "areaId";
    public final static String GAME_AREA_NAME = "areaName";
    public final static String GAME_USER_ID = "userId";
    public final static String GAME_USER_NAME = "userName";
    public final static String GAME_CHAR_ID = "charId";
    public final static String GAME_USER_BIRTHDAY = "userBirthday";
    public final static String GAME_USER_GENDER = "userGender";
    public final static String GAME_USER_LEVEL = "userLevel";
    public final static String GAME_ROLE_REG_TIME = "roleRegTime";
    public final static String GAME_IS_VIP = "isVIP";
    public final static String GAME_VIP_LEVEL = "VIPLevel";
    /**
     * Keys from here on describe the app and device and have no matching EventBaseBody field,
     * except networkInfo.
     */
    public final static String GAME_VERSION_CODE = "gameVersionCode";
    public final static String GAME_DENSITY_DPI = "densityDpi";
    public final static String GAME_DISPLAY_SCREEN_WIDTH = "displayScreenWidth";
    public final static String GAME_DISPLAY_SCREEN_HEIGHT = "displayScreenHeight";
    public final static String GAME_PHONE_MODEL = "phoneModel";
    public final static String GAME_PHONE_SYSTEM_VERSION = "phoneSysVersion";
    public final static String GAME_NETWORK_INFO = "networkInfo";

    // 神策默认值
    public final static String NONE_SA_EVENTS                 = "events";
    /**
     * first_id, second_id, original_id and distinct_id use snake case, unlike the camel-case keys
     * elsewhere in this class.
     */
    public final static String NONE_SA_FIRST_ID                = "first_id";
    public final static String NONE_SA_SECOND_ID               = "second_id";
    public final static String NONE_SA_ORIGINAL_ID             = "original_id";
    public final static String NONE_SA_PROPERTIES              = "properties";
    public final static String NONE_SA_CARRIER                 = "carrier";
    public final static String NONE_SA_GAME_VERSION_NAME       = "gameVersionName";
    public final static String NONE_SA_STATICS_SDK_VERSION     = "staticsSdkVersion";
    /**
     * time is also a BaseDataField field name; date, datetime and time are three separate keys.
     */
    public final static String NONE_SA_TIME                    = "time";
    public final static String NONE_SA_DISTINCT_ID             = "distinct_id";
    public final static String NONE_SA_MANUFACTURER            = "manufacturer";
    public final static String NONE_SA_MODEL                   = "model";
    public final static String NONE_SA_EVENT                   = "event";
    public final static String NONE_SA_USERS                   = "users";
    public final static String NONE_SA_EVENT_ID                = "eventId";
    public final static String NONE_SA_DATETIME                = "datetime";
    public final static String NONE_SA_PACKAGE_NAME            = "packageName";
    public final static String NONE_SA_DATE                    = "date";
    public final static String NONE_SA_ID                      = "id";
    /**
     * isFirstDay is the last key; it has no field in these entity classes.
     */
    public final static String NONE_SA_IS_FIRST_DAY            = "isFirstDay";


}
