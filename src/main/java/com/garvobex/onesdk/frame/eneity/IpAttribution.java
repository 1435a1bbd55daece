/*
 * Location tied to an IP address, given as country, province, city and an extra text field,
 * carried inside OneUserInfo.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class IpAttribution implements CustomSerializable {
    public String country;
    public String province;
    public String city;
    public String ext;
}
