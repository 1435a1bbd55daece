/*
 * Request body for placing an order, combining the user's oneId, the device properties, the charge
 * data and extra arguments in public, unchecked fields.
 */
package com.garvobex.onesdk.frame.eneity;

import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

import ext.ExtArgs;

/*
订单请求数据包，包括deviceProperties
 */
public class OrderReqData implements CustomSerializable {
    public int oneId;
    public OneServerDeviceProperties deviceProperties;
    public ChargeData chargeData;
    public ExtArgs extArgs;
}
