/*
 * Holds the role with its account in private fields that only the nested Builder, or reflection,
 * can set, and exposes them through getters. Callers chain the Builder's setters and finish with
 * build; BTTaskManager.onPayResultEvent reads serverName, roleId and roleName from it when it
 * reports a payment.
 */
package com.garvobex.seasdk.btcore.common.entity;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * The role the player is on, with the account it belongs to. Its JSON is what RoleInfoCache keeps
 * under seasdk_role_info (the names match GameRoleInfo's).
 */
public class RoleInfo implements CustomSerializable {
    /**
     * An instance made with new rather than the Builder, as BTTaskManager does when a payment has
     * no role, returns null from every String getter and 0 from the numeric ones.
     */
    private String serverId;
    private String loginTime;
    private long roleCTime;
    private String serverName;
    private String userId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private long battleStrength;

    public String getServerId() {
        return serverId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public long getRoleCTime() {
        return roleCTime;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getBattleStrength() {
        return battleStrength;
    }

    public static class Builder {
        /**
         * The single instance is created along with the Builder, and each setter writes straight
         * into it.
         */
        private final RoleInfo info = new RoleInfo();

        public Builder serverId(String serverId) {
            info.serverId = serverId;
            return this;
        }

        public Builder loginTime(String loginTime) {
            info.loginTime = loginTime;
            return this;
        }

        public Builder roleCTime(long roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder serverName(String serverName) {
            info.serverName = serverName;
            return this;
        }

        public Builder userId(String userId) {
            info.userId = userId;
            return this;
        }

        public Builder roleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder roleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder roleLevel(int roleLevel) {
            info.roleLevel = roleLevel;
            return this;
        }

        public Builder vipLevel(int vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder battleStrength(long battleStrength) {
            info.battleStrength = battleStrength;
            return this;
        }

        /**
         * Returns that same instance rather than a copy, so a Builder used again after build
         * changes the RoleInfo already handed out, and a second build returns the same object.
         */
        public RoleInfo build() {
            return info;
        }
    }
}
