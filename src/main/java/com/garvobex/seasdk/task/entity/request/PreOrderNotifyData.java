/*
 * Holds the data for creating a unique order. It carries oneId, gameId, packageId, platformId and
 * appId, the device properties, and the user, server, zone and role ids. It also carries a
 * PreOrderStoreData object with store details. It implements CustomSerializable directly instead
 * of extending BasePostData, so it has no opType or identity. The nested Builder gathers the
 * values and build() passes them to the private constructor; afterwards only storeData and zoneId
 * can still be changed, through their setters.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

/**
 * 生成唯一订单 请求 data字段 对象
 *
 */

public class PreOrderNotifyData implements CustomSerializable  {
		
    //store数据
    private PreOrderStoreData storeData;
    
	private Integer oneId;
    private Integer gameId;
    private Integer packageId;
    private Integer platformId;
    private Integer appId;
    /**
     * Named deviceProperties rather than device as in BasePostData and PayNotifyData; its builder
     * setter and getter use the same longer name.
     */
    private BaseDeviceProperties deviceProperties;
    private String userId;
    private String serverId;
    private String zoneId;
    private String roleId;
    
    public Integer getAppId() {
        return appId;
    }

    public BaseDeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Integer getOneId() {
        return oneId;
    }

    public Integer getPackageId() {
        return packageId;
    }

    public Integer getPlatformId() {
        return platformId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUserId() {
        return userId;
    }
    
	public String getZoneId() {
		return zoneId;
	}

	/**
	 * Has no getter counterpart, so storeData cannot be read back through a method. The
	 * constructor also assigns storeData through this setter.
	 */
	public void setStoreData(PreOrderStoreData storeData) {
		this.storeData = storeData;
	}

	/**
	 * Lets zoneId be replaced after build(); it is the only identifier that can change besides
	 * storeData.
	 */
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	/**
	 * Copies the ten plain fields directly and routes storeData through setStoreData. Builder
	 * values left unset, storeData included, stay null.
	 */
	private PreOrderNotifyData(final Builder builder) {
        oneId = builder.oneId;
        gameId = builder.gameId;
        packageId = builder.packageId;
        platformId = builder.platformId;
        appId = builder.appId;
        deviceProperties = builder.deviceProperties;
        userId = builder.userId;
        serverId = builder.serverId;
        zoneId = builder.zoneId;
        roleId = builder.roleId;
        setStoreData(builder.storeData);
    }

	/**
	 * References are copied as given, so the BaseDeviceProperties and PreOrderStoreData objects are
	 * shared with the caller, not duplicated.
	 */
	public static final class Builder {
        private Integer oneId;
        private Integer gameId;
        private Integer packageId;
        private Integer platformId;
        private Integer appId;
        private BaseDeviceProperties deviceProperties;
        private String userId;
        private String serverId;
        private String zoneId;
        private String roleId;
        private PreOrderStoreData storeData;
        
        public Builder() {
        }
        
        /**
         * Static factory equivalent to new Builder(), returning a fresh builder on every call.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder appId(Integer appId) {
            this.appId = appId;
            return this;
        }
        
        public PreOrderNotifyData build() {
            return new PreOrderNotifyData(this);
        }

        public Builder deviceProperties(BaseDeviceProperties deviceProperties) {
            this.deviceProperties = deviceProperties;
            return this;
        }

        public Builder gameId(Integer gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder oneId(Integer oneId) {
            this.oneId = oneId;
            return this;
        }

        public Builder packageId(Integer packageId) {
            this.packageId = packageId;
            return this;
        }

        public Builder platformId(Integer platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder roleId(String roleId) {
            this.roleId = roleId;
            return this;
        }


        public Builder serverId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Accepts null, in which case the built object has no store data unless setStoreData is
         * called later.
         */
        public Builder storeData(PreOrderStoreData storeData) {
			this.storeData = storeData;
			return this;
		}

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
        
        /**
         * Sets the initial zoneId; setZoneId on the built object can still replace it.
         */
        public Builder zoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

    }

}
