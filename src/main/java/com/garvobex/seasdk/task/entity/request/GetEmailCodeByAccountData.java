/*
 * Holds the request data tagged OP_GETMAILCODEBYACCOUNT, which names the target only by account,
 * alongside appId and device from BasePostData. The nested Builder collects these three values,
 * and build() passes them to the private constructor, which fixes the opType. The builder never
 * sets identity, so it remains null unless setIdentity is called on the result.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 获取绑定邮箱 的 验证码 data字段
 *
 */
public class GetEmailCodeByAccountData extends BasePostData {
    private String account;

    public String getAccount() {
        return account;
    }

    private GetEmailCodeByAccountData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        device = builder.device;
        opType = OpType.OP_GETMAILCODEBYACCOUNT;
    }

    public static final class Builder {
        private Integer appId;
        private String account;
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

        public GetEmailCodeByAccountData build() {
            return new GetEmailCodeByAccountData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }

    }
}
