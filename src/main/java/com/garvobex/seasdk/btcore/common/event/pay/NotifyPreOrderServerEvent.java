/*
 * Holds the data for telling a server about an order before payment: platform, role, user, server,
 * zone and role ids, a JSON order payload with its sign, and a purchase hash code. It implements
 * CustomSerializable, and every field has a plain getter and setter, so any value can change after
 * creation. The only constructor is private and copies each field one-to-one from the nested
 * Builder.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import com.garvobex.seasdk.btcore.common.entity.RoleInfo;
import com.jszc.sdk.entity.CustomSerializable;

public class NotifyPreOrderServerEvent implements CustomSerializable {
    /**
     * 渠道id
     */
    private String platform;
    /**
     * Role details as an object, kept beside the separate userId, serverId and roleId strings;
     * nothing here keeps the two in step.
     */
    private RoleInfo roleInfo;
    /**
     * 用户唯一标识
     */
    private String userId;
    /**
     * 服务器ID
     */
    private String serverId;
    /**
     * 角色ID
     */
    private String roleId;
    /**
     * json字符串
     */
    private String orderData;
    /**
     * Sign and orderData are stored as given; this class neither computes the sign nor checks it
     * against the payload.
     */
    private String sign;
    private String zoneId;
    private String purchaseHashCode;

    public String getOrderData() {
        return orderData;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPurchaseHashCode() {
        return purchaseHashCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSign() {
        return sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPurchaseHashCode(String purchaseHashCode) {
        this.purchaseHashCode = purchaseHashCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Assignment copies references, not contents, so a RoleInfo held by the Builder is the same
     * object the event holds.
     */
    private NotifyPreOrderServerEvent(Builder builder) {
        platform = builder.platform;
        roleInfo = builder.roleInfo;
        userId = builder.userId;
        serverId = builder.serverId;
        roleId = builder.roleId;
        orderData = builder.orderData;
        sign = builder.sign;
        zoneId = builder.zoneId;
        purchaseHashCode = builder.purchaseHashCode;
    }
    /**
     * Holds the same nine fields under the same names as the event, and the private constructor
     * reads them directly.
     */
    public static final class Builder {
        private String platform;
        private RoleInfo roleInfo;
        private String userId;
        private String serverId;
        private String roleId;
        private String orderData;
        private String sign;
        private String zoneId;
        private String purchaseHashCode;
    }
}
