/*
 * Keeps role info as a JSON string in MemoryCache and turns RoleInfo objects into the string map
 * used for reporting. pendingRead starts true; consumeRoleInfo sets it to false, and clearRoleInfo
 * sets it back to true and drops the cached string. Most methods are synchronized on the class, so
 * the flag and the cache are changed under one lock.
 */
package app.core;

import android.text.TextUtils;

import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据上报参数
 */
public class RoleInfoCache {

    private static final String ROLE_INFO = "seasdk_role_info";
    private static volatile boolean pendingRead = true; // 游戏层数据读取标识

    //获取 JsonObject 类型角色信息
    public static synchronized JsonObject getCachedRoleInfo() {
        String roleInfo = RoleInfoCache.getRoleInfoString();
        if (TextUtils.isEmpty(roleInfo)) return null;
        // A missing or empty string returns null. Malformed JSON throws from JsonParser, and a
        // value that is not a JSON object throws IllegalStateException from getAsJsonObject.
        return new JsonParser().parse(roleInfo).getAsJsonObject();
    }

    //获取 String 类型角色信息
    public static synchronized String getRoleInfoString() {
        // "" is the default, so an absent entry reads as empty.
        return MemoryCache.getCached(ROLE_INFO, "");
    }

    public static synchronized void saveRoleInfo(String roleInfo) {
        MemoryCache.putCached(ROLE_INFO, roleInfo);
    }

    public static synchronized JsonObject consumeRoleInfo() {
        // The flag is cleared even when no role info is cached.
        pendingRead = false;
        return getCachedRoleInfo();
    }

    public static synchronized boolean isPendingRead() {
        return pendingRead;
    }

    public synchronized static void clearRoleInfo() {
        pendingRead = true;
        MemoryCache.removeCached(ROLE_INFO);
    }

    public static Map<String, String> buildRoleInfoMap(RoleInfo roleInfo) {
        Map<String, String> roleInfo2Map = new HashMap<>(16);
        try {

            String enterTime = roleInfo.getLoginTime();
            // An empty loginTime becomes the current time. A digits-only value such as
            // "1700000000" is formatted as a timestamp in seconds. Text containing a dash is kept
            // as given.
            if (TextUtils.isEmpty(enterTime)) {
                enterTime = DateUtils.formatDateTime(System.currentTimeMillis());
            } else {
                if (!enterTime.contains("-") && TextUtils.isDigitsOnly(enterTime)) {//说明是时间戳
                    enterTime = DateUtils.formatDateTime(Long.parseLong(enterTime));
                }
            }

            roleInfo2Map.put("enterTime", enterTime);
            roleInfo2Map.put("accountId", roleInfo.getUserId());
            roleInfo2Map.put("areaId", roleInfo.getServerId());
            roleInfo2Map.put("areaName", roleInfo.getServerName());
            roleInfo2Map.put("userId", roleInfo.getRoleId());
            roleInfo2Map.put("userName", roleInfo.getRoleName());
            roleInfo2Map.put("userBirthday", "");
            roleInfo2Map.put("userGender", "1");
            roleInfo2Map.put("userLevel", roleInfo.getRoleLevel() + "");
            roleInfo2Map.put("roleRegTime", DateUtils.formatDateTime(roleInfo.getRoleCTime()));
            // isVIP is "1" for any VIP level above 0, else "0".
            roleInfo2Map.put("isVIP", "" + (roleInfo.getVipLevel() > 0 ? 1 : 0));
            roleInfo2Map.put("VIPLevel", "" + roleInfo.getVipLevel());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("roleInfo2Map error msg = " + e.getLocalizedMessage());
        }
        return roleInfo2Map;
    }

    /**
     * Returns null for null or empty input. Malformed JSON makes Gson throw, and the exception
     * reaches the caller.
     */
    public static Map<String, String> parseRoleParams(String roleInfoJsonString) {
        if (TextUtils.isEmpty(roleInfoJsonString)) {
            return null;
        }
        RoleInfo roleInfo = new Gson().fromJson(roleInfoJsonString, RoleInfo.class);
        return RoleInfoCache.buildRoleInfoMap(roleInfo);
    }
}
