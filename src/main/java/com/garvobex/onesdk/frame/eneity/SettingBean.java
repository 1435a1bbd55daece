/*
 * Settings carried in the channel definition response as two boolean flags. Each flag is false by
 * default until its setter runs, and the class has no logic beyond its getters and setters.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class SettingBean implements CustomSerializable {
    /**
     * 是否在预定的时间内
     */
    private boolean preorderTime;
    private boolean loginLimit;

    public boolean isLoginLimit() {
        return loginLimit;
    }

    public boolean isPreorderTime() {
        return preorderTime;
    }

    public void setLoginLimit(boolean loginLimit) {
        this.loginLimit = loginLimit;
    }

    public void setPreorderTime(boolean preorderTime) {
        this.preorderTime = preorderTime;
    }
}
