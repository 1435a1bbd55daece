/*
 * Base for the login, mail and password request data classes, holding the appId, device and
 * identity they share plus an opType. Each subclass constructor fixes opType. Every field also has
 * a public setter, so any of them can be replaced after construction.
 */
package com.garvobex.seasdk.task.entity.request;

import com.garvobex.seasdk.btcore.common.entity.BaseDeviceProperties;
import com.garvobex.seasdk.task.entity.OpType;
import com.jszc.sdk.entity.CustomSerializable;

/**
 * POST请求的data字段数据基类
 *
 */
public class BasePostData implements CustomSerializable {
    protected Integer appId;

    protected BaseDeviceProperties device;

    protected String identity;

    /**
     * Marked transient, so standard Java serialization leaves it out. Subclass constructors assign
     * it, and setOpType can overwrite it afterwards.
     */
    protected transient OpType opType;

    public Integer getAppId() {
        return appId;
    }

    public BaseDeviceProperties getDevice() {
        return device;
    }

    public String getIdentity() {
        return identity;
    }

    public OpType getOpType() {
        return opType;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setDevice(BaseDeviceProperties device) {
        this.device = device;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setOpType(final OpType opType) {
        this.opType = opType;
    }
}
