/*
 * Describes a guest upgrade: the guest's identity is given an account name and password, with the
 * app id and device carried in the BasePostData fields. Values go through the chained Builder
 * setters, and build passes the builder to the private constructor.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 游客升级 data字段: the guest (identity) gets an account and password.
 */
public class UpgradeAccountData extends BasePostData {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    /**
     * Copies the builder's fields one to one with no checks, so a missing account or password
     * stays null.
     */
    private UpgradeAccountData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        pwd = builder.pwd;
        identity = builder.identity;
        device = builder.device;
        // OP_UPGRADEACCOUNT is flagged in OpType as a sign-in operation, so the upgrade's answer
        // signs the user in.
        opType = OpType.OP_UPGRADEACCOUNT;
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
         * A new instance per call, built from whatever the builder holds at that moment.
         */
        public UpgradeAccountData build() {
            return new UpgradeAccountData(this);
        }
    }
}
