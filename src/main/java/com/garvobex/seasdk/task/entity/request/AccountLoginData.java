/*
 * Carries the account name and password for an account login request, together with the appId,
 * identity and device fields inherited from BasePostData. Callers set values on the nested Builder
 * and call build(). build() hands the builder to the private constructor, which copies each value
 * and tags the object with OP_LOGIN_BT.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 帐号登录 data字段
 *
 */
public class AccountLoginData extends BasePostData {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Reachable only through Builder.build(). Any builder field never set stays null here. opType
     * is always OP_LOGIN_BT at construction, whatever the builder holds; only setOpType on the
     * built object can change it.
     */
    private AccountLoginData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        identity = builder.identity;
        pwd = builder.pwd;
        device = builder.device;
        opType = OpType.OP_LOGIN_BT;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String pwd;
        private String identity;
        private BaseDeviceProperties device;

        public Builder() {
        }


        public Builder account(final String account) {
            this.account = account;
            return this;
        }

        public Builder appId(final Integer appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * yield several separate objects.
         */
        public AccountLoginData build() {
            return new AccountLoginData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }


        public Builder identity(final String identity) {
            this.identity = identity;
            return this;
        }
        
        public Builder pwd(final String pwd) {
        	this.pwd = pwd;
        	return this;
        }
    }
}
