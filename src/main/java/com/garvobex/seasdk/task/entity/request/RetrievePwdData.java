/*
 * Holds a password recovery request, naming the account and the email it is bound to, alongside
 * the app id, identity and device from BasePostData. The only way to get one is Builder.build,
 * which hands the chained setter values to the private constructor in one step.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 找回密码 data字段: the account and the email it is bound to.
 */
public class RetrievePwdData extends BasePostData {
    private String account;
    private String email;

    public String getAccount() {
        return account;
    }

    /**
     * Nothing is checked here, so an account or email left unset in the builder arrives as null.
     */
    private RetrievePwdData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        email = builder.email;
        identity = builder.identity;
        device = builder.device;
        // The operation is set by the class itself, and OP_RETRIEVEPWD is not marked in OpType as
        // a sign-in operation.
        opType = OpType.OP_RETRIEVEPWD;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String email;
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

        public Builder email(final String email) {
            this.email = email;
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
         * Builds a new request each time from the builder's current values.
         */
        public RetrievePwdData build() {
            return new RetrievePwdData(this);
        }
    }
}
