/*
 * Holds the request data tagged OP_LOGIN_GUEST: an account name with appId, identity and device
 * from BasePostData, and no password. The nested Builder gathers values, and build() hands them to
 * the private constructor, which fixes the opType.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 游客登录 data字段
 *
 */
public class GuestLoginData extends BasePostData {
    private String account;

    public String getAccount() {
        return account;
    }

    /**
     * Leaves every unset builder field null. With no password field, account and identity are the
     * only per-user values this request carries.
     */
    private GuestLoginData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        identity = builder.identity;
        device = builder.device;
        opType = OpType.OP_LOGIN_GUEST;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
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

        public GuestLoginData build() {
            return new GuestLoginData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }


        public Builder identity(final String identity) {
            this.identity = identity;
            return this;
        }
    }
}
