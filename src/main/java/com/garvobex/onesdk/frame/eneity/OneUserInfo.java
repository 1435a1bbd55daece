/*
 * User details returned inside a session response: ids, names, creation time, IP location and
 * extra arguments, held as plain public fields.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

public class OneUserInfo implements CustomSerializable {
    public int oneId;
    public String nickName;
    public String createTime;
    public String userId;
    public IpAttribution ipAttribution;
    public int overSeaUserType;
    public String userName;
    public ExtArgs extArgs;
}
