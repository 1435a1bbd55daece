/*
 * Login result from the SDK, holding a token and a user id plus extra arguments.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

public class SdkLoginCallBack implements CustomSerializable {
    public String token;
    public String userId;
    public ExtArgs extArgs;

}
