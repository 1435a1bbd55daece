/*
 * Holds a payment notification payload. It covers the app and package ids, device, user, server
 * and role, and the order id, order data, status, description and sign. It also covers store
 * purchase details: the OneStore order id, purchase id, package name, currency, amount and
 * purchase token. Unlike the BasePostData classes, it implements CustomSerializable directly and
 * has no opType or identity. Values are set on the nested Builder, and build() copies all twenty
 * into the private constructor; the outer class has getters only, so fields are fixed once built.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

public class PayNotifyData implements CustomSerializable {
	private Integer appId;
	private Integer packageId;
	
    private BaseDeviceProperties device;

    private String userId;
    private String type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String orderId;
    private String orderData; //订单数据
    
    /**
     * An Integer rather than an int, so an unset status reaches the object as null instead of 0.
     */
    private Integer orderStatus; // 下单结果
    private String orderDesc;  
    
    /**
     * Stored exactly as given; nothing here computes it or checks it against the other fields.
     */
    private String sign; //签名
    
    private String oneStoreOrderId; //OneStore订单号
    
    private String purchaseId; //数据对象的唯一标识码
    private String packageName; //数据对象所属的游戏包名
	private String payMoneyType; //支付货币符号
	/**
	 * Held as a string, so the amount keeps whatever formatting the caller passes, and no numeric
	 * conversion happens here.
	 */
	private String payMoneyNum; //实际支付的货币数量
	private String purchaseToken; //本次内购的 token
    
    
    public Integer getAppId() {
        return appId;
    }

    public BaseDeviceProperties getDevice() {
        return device;
    }

	public String getOneStoreOrderId() {
		return oneStoreOrderId;
	}

	public String getOrderData() {
		return orderData;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public String getOrderId() {
		return orderId;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public Integer getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPayMoneyNum() {
		return payMoneyNum;
	}

	public String getPayMoneyType() {
		return payMoneyType;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getSign() {
		return sign;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Copies every builder field one to one, with no validation or defaults, so any value not set
	 * on the builder is null in the result. Each build() call comes through here and yields a
	 * separate object.
	 */
	private PayNotifyData(final Builder builder) {
    	appId = builder.appId;
    	packageId = builder.packageId;
    	device = builder.device;
    	userId = builder.userId;
    	type = builder.type;
    	serverId = builder.serverId;
    	serverName = builder.serverName;
    	roleId = builder.roleId;
    	roleName = builder.roleName;
    	orderId = builder.orderId;
    	orderData = builder.orderData;
    	orderStatus = builder.orderStatus;
    	orderDesc = builder.orderDesc;
    	sign = builder.sign;
    	
    	oneStoreOrderId = builder.oneStoreOrderId;
    	
    	purchaseId = builder.purchaseId;
    	packageName = builder.packageName;
    	payMoneyType = builder.payMoneyType;
    	payMoneyNum = builder.payMoneyNum;
    	purchaseToken = builder.purchaseToken;
    }

    /**
     * Each setter stores its argument and returns the same builder, so calls can be chained in any
     * order before build(). Setting a field twice keeps the last value.
     */
    public static final class Builder {
        private Integer appId;
      	private Integer packageId;
        private BaseDeviceProperties device;
        private String userId;
        private String type; // 支付渠道
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private String orderId;
        private String orderData; //订单数据
        private Integer orderStatus; // 下单结果
        private String orderDesc;  
        private String sign; 
        private String oneStoreOrderId;
    	private String purchaseId;
    	/**
    	 * Unlike its sibling fields, this one is public, so code in the same class scope can also
    	 * assign it without going through the packageName setter.
    	 */
    	public String packageName; // 包名
    	private String payMoneyType; // 支付货币符号
    	private String payMoneyNum; // 实际支付的货币数量
    	private String purchaseToken; // 内购token
    	

        public Builder() {
        }

        public Builder appId(final Integer appId) {
            this.appId = appId;
            return this;
        }

        public PayNotifyData build() {
            return new PayNotifyData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }

        public Builder oneStoreOrderId(String oneStoreOrderId) {
			this.oneStoreOrderId = oneStoreOrderId;
			return this;
		}

		public Builder orderData(String orderData) {
			this.orderData = orderData;
			return this;
		}
		

		public Builder orderDesc(String orderDesc) {
			this.orderDesc = orderDesc;
			return this;
		}

		public Builder orderId(String orderId) {
			this.orderId = orderId;
			return this;
		}

		/**
		 * Accepts null, which leaves the status unset in the built object.
		 */
		public Builder orderStatus(Integer orderStatus) {
			this.orderStatus = orderStatus;
			return this;
		}

		public Builder packageId(Integer packageId) {
			this.packageId = packageId;
			return this;
		}

		public Builder packageName(String packageName) {
			this.packageName = packageName;
			return this;
		}

		public Builder payMoneyNum(String payMoneyNum) {
			this.payMoneyNum = payMoneyNum;
			return this;
		}

		public Builder payMoneyType(String payMoneyType) {
			this.payMoneyType = payMoneyType;
			return this;
		}

		public Builder purchaseId(String purchaseId) {
			this.purchaseId = purchaseId;
			return this;
		}

		public Builder purchaseToken(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		public Builder roleId(String roleId) {
			this.roleId = roleId;
			return this;
		}

		public Builder roleName(String roleName) {
			this.roleName = roleName;
			return this;
		}

		public Builder serverId(String serverId) {
			this.serverId = serverId;
			return this;
		}

		public Builder serverName(String serverName) {
			this.serverName = serverName;
			return this;
		}

		/**
		 * Takes the signature exactly as supplied; the builder does no signing of its own.
		 */
		public Builder sign(String sign) {
			this.sign = sign;
			return this;
		}

		public Builder type(String type) {
			this.type = type;
			return this;
		}

		/**
		 * userId is the only value identifying the payer here, since the class has no account or
		 * identity field.
		 */
		public Builder userId(final String userId) {
            this.userId = userId;
            return this;
        }
    }

}
