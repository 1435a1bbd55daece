package com.jalsania.questionnaire.model;

import com.jszc.sdk.entity.CustomSerializable;

/**
 * The survey server's answer: code 0 on success, its message, and the data.
 */
public class QuestionnaireResp<T> implements CustomSerializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "QuestionnaireResp{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
