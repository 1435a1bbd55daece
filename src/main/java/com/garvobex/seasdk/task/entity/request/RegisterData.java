/*
 * Carries a registration request: the new account name and its password, plus the app id, identity
 * and device inherited from BasePostData. Callers fill a Builder and call build, which passes it
 * to the private constructor.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 注册帐号 data字段: a new account and its password.
 */
public class RegisterData extends BasePostData {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    /**
     * Takes the builder's values as they are, so unset ones stay null.
     */
    private RegisterData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        pwd = builder.pwd;
        identity = builder.identity;
        device = builder.device;
        // OP_REGISTER is flagged in OpType as a sign-in operation, so its answer signs the user
        // in.
        opType = OpType.OP_REGISTER;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String pwd;
        private String identity;
        private BaseDeviceProperties device;

        public Builder appId(final Integer appId) {
            this.appId = appId;
            return this;
        }

        public Builder account(final String account) {
            this.account = account;
            return this;
        }

        public Builder pwd(final String pwd) {
            this.pwd = pwd;
            return this;
        }

        public Builder identity(final String identity) {
            this.identity = identity;
            return this;
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }

        /**
         * Returns a fresh object on every call, and later setter calls do not reach objects
         * already built.
         */
        public RegisterData build() {
            return new RegisterData(this);
        }
    }
}
