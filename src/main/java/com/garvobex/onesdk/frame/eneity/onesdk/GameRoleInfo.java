/*
 * Holds one role as the game reports it, in plain private fields; SdkSession.updateRoleInfo turns
 * it into JSON with Gson, adds the account's userId and caches the text for the event reporters.
 */
package com.garvobex.onesdk.frame.eneity.onesdk;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * The game's role as it reports it (type 1 created, 2 entered the game, 3 levelled up).
 */
public class GameRoleInfo implements CustomSerializable {
    /**
     * Gson reads these fields directly, not through the accessors, so each field name becomes a
     * key of the cached JSON and renaming a field renames its key; type is stored as given, with
     * no check against the codes listed above.
     */
    private int type;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private long roleCTime;
    private String loginTime;
    /**
     * lastLogoutTime and registerTime have a setter but no getter, yet they still reach the JSON
     * because Gson serializes fields.
     */
    private String lastLogoutTime;
    private long registerTime;
    /**
     * vipLevel and power have only getters, so code here cannot set them and they stay 0 unless
     * filled by reflection.
     */
    private int vipLevel;
    private long power;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getPower() {
        return power;
    }
}
