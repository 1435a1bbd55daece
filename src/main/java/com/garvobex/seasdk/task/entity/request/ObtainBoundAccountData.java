/*
 * Holds the request data tagged OP_OBTAINBOUNDACCOUNT. It is keyed by a user id rather than an
 * account name and also carries appId and device from BasePostData. The nested Builder collects
 * these values, and build() passes them to the private constructor, which fixes the opType.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;

/**
 * 获取已绑定帐号 data字段
 *
 */
public class ObtainBoundAccountData extends BasePostData {
    private String userId;

    /**
     * Returns the userId field under the getAccount name that the sibling request classes use.
     */
    public String getAccount() {
        return userId;
    }

    private ObtainBoundAccountData(final Builder builder) {
        appId = builder.appId;
        userId = builder.userId;
        device = builder.device;
        opType = OpType.OP_OBTAINBOUNDACCOUNT;
    }

    public static final class Builder {
        private Integer appId;
        private String userId;
        private BaseDeviceProperties device;

        public Builder() {
        }


        public Builder appId(final Integer appId) {
            this.appId = appId;
            return this;
        }

        public ObtainBoundAccountData build() {
            return new ObtainBoundAccountData(this);
        }

        public Builder device(final BaseDeviceProperties device) {
            this.device = device;
            return this;
        }


        public Builder userId(final String userId) {
            this.userId = userId;
            return this;
        }
    }
}
