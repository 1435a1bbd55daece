/*
 * Request body for fetching the channel definition, carrying the user's oneId, the secondary
 * platform id and the device properties, with no logic of its own.
 */
package com.garvobex.onesdk.frame.eneity;

import com.garvobex.seasdk.btcore.common.entity.OneServerDeviceProperties;
import com.jszc.sdk.entity.CustomSerializable;

/*
渠道下发数据 包括deviceProperties
 */
public class AppChannelDefineReqData implements CustomSerializable {
    public int oneId;
    public int platformIdSecond;
    public OneServerDeviceProperties deviceProperties;
}
