/*
 * Holds the id of the signed-in user, exposed only through a getter.
 */
package com.garvobex.seasdk.task.entity.response;

/**
 * 登录结果：账号任务登录成功后经事件总线发出，数据上报以其 userId 作为平台账号 ID。
 */
public class LoginResult {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
