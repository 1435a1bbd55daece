/*
 * Holds the data for changing a password with an emailed verification code: account, verifyCode
 * and the new password, plus appId and device from BasePostData. The nested Builder gathers
 * values, and build() passes them to the private constructor, which sets opType to
 * OP_CHANGEPWDBYEMAIL.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 绑定邮箱后 改密码 通过验证码 data字段
 *
 */
public class ChangePwdByEmailData extends BasePostData {

    private String account;
    private String verifyCode;
    private String password;

    public String getAccount() {
        return account;
    }

    /**
     * The builder has no identity setter, so the inherited identity stays null unless setIdentity
     * is called on the built object.
     */
    private ChangePwdByEmailData(Builder builder) {
        appId = builder.appId;
        account = builder.account;
        verifyCode = builder.verifyCode;
        password = builder.password;
        device = builder.device;
        opType = OpType.OP_CHANGEPWDBYEMAIL;
    }

    public static final class Builder {

        private Integer appId;
        private String account;
        private String verifyCode;
        private String password;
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

        public ChangePwdByEmailData build() {
            return new ChangePwdByEmailData(this);
        }

        public Builder device(BaseDeviceProperties device) {
            this.device = device;
            return this;
        }

        /**
         * Sets the new password. Neither password nor verifyCode has a getter on the built object,
         * so they are read only through its fields.
         */
        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Builder verifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
            return this;
        }
    }
}
