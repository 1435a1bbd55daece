/*
 * Request body for opening a session, combining the login token and user id with the oneId, the
 * secondary platform id, the device properties and extra arguments.
 */
package com.garvobex.onesdk.frame.eneity;

import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

/*
会话请求数据包 包括 deviceProperties
 */
public class SessionReqData implements CustomSerializable {
    public int oneId;
    public int platformIdSecond;
    public String token;
    public String userId;
    public OneServerDeviceProperties deviceProperties;
    public ExtArgs extArgs;
}
