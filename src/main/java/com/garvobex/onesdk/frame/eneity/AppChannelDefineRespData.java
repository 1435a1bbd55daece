/*
 * Response body for the channel definition request, pairing the channel definition with a result
 * status and a settings bean. The three private fields are reached only through getters and
 * setters, and each stays null until its setter runs. The field named result is exposed as
 * getCommonResult and setCommonResult, so code that reads or writes it must use those accessor
 * names.
 */
package com.garvobex.onesdk.frame.eneity;

import com.jszc.sdk.entity.CustomSerializable;

public class AppChannelDefineRespData implements CustomSerializable {

    private AppChannelDefine appChannelDefine;
    private CommonResult result;
    private SettingBean setting;

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    public CommonResult getCommonResult () {
        return result;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public void setAppChannelDefine(AppChannelDefine appChannelDefine) {
        this.appChannelDefine = appChannelDefine;
    }

    public void setCommonResult (CommonResult result) {
        this.result = result;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }
}
