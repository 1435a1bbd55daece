/*
 * Holds the data of a password change request: the account, its current password and the new one,
 * with the app id, identity and device that BasePostData declares. Instances come only from
 * Builder. Its setters each store one value and return the builder for chaining, and build passes
 * the builder to the private constructor.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 修改密码 data字段: the account's password and the new one.
 */
public class ChangePwdData extends BasePostData {
    private String account;
    private String pwd;
    private String newPwd;

    public String getAccount() {
        return account;
    }

    /**
     * Copies every builder value as it stands, so any value never set stays null, appId included
     * since it is an Integer.
     */
    private ChangePwdData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        pwd = builder.pwd;
        newPwd = builder.newPwd;
        identity = builder.identity;
        device = builder.device;
        // The operation is fixed by the type rather than chosen through the builder, and
        // OP_CHANGEPWD is not a sign-in operation.
        opType = OpType.OP_CHANGEPWD;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
        private String pwd;
        private String newPwd;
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

        public Builder newPwd(final String newPwd) {
            this.newPwd = newPwd;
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
         * Each call makes a new instance, so one builder can produce several requests.
         */
        public ChangePwdData build() {
            return new ChangePwdData(this);
        }
    }
}
