/*
 * Holds the request data tagged OP_OBTAINBINDEMAIL: an account name with appId and device from
 * BasePostData. The nested Builder collects the three values, and build() passes them to the
 * private constructor, which fixes the opType. The builder has no identity setter, so identity
 * stays null unless setIdentity is called afterwards.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 获取绑定邮箱 data字段
 *
 */
public class ObtainBindEmailData extends BasePostData {
    private String account;

    public String getAccount() {
        return account;
    }


    private ObtainBindEmailData(final Builder builder) {
        appId = builder.appId;
        account = builder.account;
        device = builder.device;
        opType = OpType.OP_OBTAINBINDEMAIL;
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

        /**
         * Returns a new object on every call.
         */
        public ObtainBindEmailData build() {
            return new ObtainBindEmailData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }


    }
}
