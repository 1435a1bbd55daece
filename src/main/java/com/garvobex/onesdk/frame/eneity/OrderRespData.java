/*
 * Reply to an order request, holding a result status, the created order's details and extra data.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

/*
下单回调数据包
 */
public class OrderRespData implements CustomSerializable {
    public CommonResult result;
    public OrderInfo orderInfo;
    public ExtArgs extData;
}
