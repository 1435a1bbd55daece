/*
 * Holds the request data tagged OP_GETMAILCODE: account, password and email, with appId, identity
 * and device from BasePostData. Values go through the nested Builder, and build() passes them to
 * the private constructor, which copies them and fixes the opType. Only account and email are
 * exposed by getters.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 获取邮箱验证码 data字段
 *
 */
public class GetMailCodeData extends BasePostData {
    private String account;
    private String pwd;
    private String email;

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Matches BindMailData's constructor except that there is no code field and the opType
     * differs, so both requests carry the same credentials and identity.
     */
    private GetMailCodeData(Builder builder) {
        appId = builder.appId;
        account = builder.account;
        pwd = builder.pwd;
        identity = builder.identity;
        email = builder.email;
        device = builder.device;
        opType = OpType.OP_GETMAILCODE;

    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String pwd;
        private String identity;
        private String email;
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
         * Each call builds a new object from the builder's current fields; any field left unset
         * comes through as null.
         */
        public GetMailCodeData build() {
            return new GetMailCodeData(this);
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
