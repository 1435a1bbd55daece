package com.jalsania.questionnaire.model;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * The survey list's data: the server's request window in seconds (when it gives one) and the
 * surveys as JSON text, handed to the game as they are.
 */
public class SurveyListResp implements CustomSerializable {
    private Integer delaySecond;
    private String surveyInfo;

    public SurveyListResp(Integer delaySecond, String surveyInfo) {
        this.delaySecond = delaySecond;
        this.surveyInfo = surveyInfo;
    }

    public Integer getDelaySecond() {
        return delaySecond;
    }

    public String getSurveyInfo() {
        return surveyInfo;
    }

    @Override
    public String toString() {
        return "SurveyListResp{delaySecond=" + delaySecond + ", surveyInfo=" + surveyInfo + "}";
    }
}
