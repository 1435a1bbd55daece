/*
 * Holds the data for an email-binding request: account, password, email and verification code,
 * plus appId, identity and device from BasePostData. The nested Builder collects values, and
 * build() passes them to the private constructor, which copies them and sets opType to
 * OP_BINDMAIL. Only account and email have getters; pwd and code can be read only through the
 * object's fields.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 绑定邮箱 data字段
 *
 */
public class BindMailData extends BasePostData {
    private String account;
    private String pwd;
    private String email;
    private String code;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Copies all seven builder values without checking them, so a missing email or code ends up as
     * null in the built object.
     */
    private BindMailData(Builder builder) {
        appId = builder.appId;
        account = builder.account;
        pwd = builder.pwd;
        identity = builder.identity;
        email = builder.email;
        code = builder.code;
        device = builder.device;
        opType = OpType.OP_BINDMAIL;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String pwd;
        private String identity;
        private String email;
        private String code;
        private BaseDeviceProperties device;

        public Builder() {
        }

        public Builder account(String account) {
            this.account = account;
            return this;
        }

        public Builder appId(Integer appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Returns a fresh object per call, built from the builder's current values.
         */
        public BindMailData build() {
            return new BindMailData(this);
        }

        /**
         * Keeps the code as a string, so leading zeros survive exactly as given.
         */
        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder device(BaseDeviceProperties device) {
            this.device = device;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder identity(String identity) {
            this.identity = identity;
            return this;
        }

        public Builder pwd(String pwd) {
            this.pwd = pwd;
            return this;
        }
    }
}
