/*
 * Reply to a session request, holding the user's info, a session id and a result status.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

/*
会话回调数据包
 */
public class SessionRespData implements CustomSerializable {
    public OneUserInfo oneUserInfo;
    public String sessionId;
    public CommonResult result;
}
