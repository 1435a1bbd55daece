/*
 * Carries the data for an automatic login request: an account name plus the appId, identity and
 * device fields from BasePostData. Values are gathered on the nested Builder, and build() passes
 * them to the private constructor. Unlike AccountLoginData, there is no password field, so the
 * account name and identity are the only per-user values the object holds.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 自动登录 data字段
 *
 */
public class AutoLoginData extends BasePostData {
    private String account;

    public String getAccount() {
        return account;
    }


    /**
     * Copies appId, account, identity and device from the builder and fixes opType to
     * OP_LOGIN_AUTO. Any builder field left unset stays null.
     */
    private AutoLoginData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        identity = builder.identity;
        device = builder.device;
        opType = OpType.OP_LOGIN_AUTO;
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

        /**
         * Reads the builder at call time, so setters called after build() affect only later
         * builds, not objects already built.
         */
        public AutoLoginData build() {
            return new AutoLoginData(this);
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
