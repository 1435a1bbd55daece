/*
 * Request body for the survey-list call, filled through chained setters that each return this.
 * QuestionnaireRepository serializes it with a Gson limited to @Expose fields, so every field goes
 * into the JSON body except lang, which is read back through getLang and sent as a query
 * parameter.
 */
package com.jalsania.questionnaire.model;

import com.google.gson.annotations.Expose;
import com.jszc.sdk.entity.CustomSerializable;

/**
 * 选择问卷请求体
 *
 */
public class SurveyListReq implements CustomSerializable {

    @Expose
    private String appCode;

    @Expose
    private String coChannelId;

    /**
     * 扩展字段
     */
    @Expose
    private String ext;


    @Expose
    private String ext1;


    @Expose
    private String ext2;


    /**
     * An Integer rather than int, so an unset gameId stays null and Gson's default leaves it out
     * of the JSON instead of sending 0.
     */
    @Expose
    private Integer gameId;

    /**
     * Only serialization is turned off; deserialize keeps its default of true, so a Gson limited
     * to exposed fields could still read lang back in.
     */
    @Expose(serialize = false)
    private String lang;

    /**
     * 通知回调地址
     */
    @Expose
    private String notifyUrl;

    /**
     * 平台方标识id
     */
    @Expose
    private String platformId;

    /**
     * 角色id
     */
    @Expose
    private String roleId;

    /**
     * 游戏下多服支持id
     */
    @Expose
    private String serverId;

    /**
     * 签名
     */
    @Expose
    private String sign;

    /**
     * 请求时间戳
     */
    @Expose
    private String timestamp;

    public String getLang() {
        return lang;
    }

    /**
     * Example chain: new SurveyListReq().setAppCode(a).setLang(l).setGameId(1) builds one request
     * object in a single expression.
     */
    public SurveyListReq setAppCode(String appCode) {
        this.appCode = appCode;
        return this;
    }

    public SurveyListReq setCoChannelId(String coChannelId) {
        this.coChannelId = coChannelId;
        return this;
    }

    public SurveyListReq setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public SurveyListReq setExt1(String ext1) {
        this.ext1 = ext1;
        return this;
    }

    public SurveyListReq setExt2(String ext2) {
        this.ext2 = ext2;
        return this;
    }

    public SurveyListReq setGameId(Integer gameId) {
        this.gameId = gameId;
        return this;
    }

    public SurveyListReq setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public SurveyListReq setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public SurveyListReq setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public SurveyListReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SurveyListReq setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SurveyListReq setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public SurveyListReq setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }
}
