/*
 * Turns one decoded bridge message into the action that will handle it. The reserved keys _target,
 * _cb and _action are read from the map and copied, with the version, activity and interface, into
 * a builder. The _action value then picks the subclass. An absent or unknown action yields null,
 * which the caller treats as nothing to run.
 */
package com.jalsania.sdk.common.utils.webview.datatransfer;

import android.app.Activity;

import java.util.Map;

public class ActionFactory {


    /**
     * A non-string value under _target, _cb or _action makes its cast throw ClassCastException,
     * which reaches the caller.
     */
    public static DataTransferAction create(Map<String, Object> data, String version, Activity activity, DefaultJsInterface jsInterface) {

        //目标值
        String target = (String) data.get("_target");
        // 回调方法名
        String callback = (String) data.get("_cb");
        //操作方法 get获取，post设置
        String action = (String) data.get("_action");

        // With no action there is nothing to dispatch on; returning here also keeps
        // equalsIgnoreCase below from running on a null receiver.
        if (action == null) return null;

        DataTransferAction.ActionBuilder builder = new DataTransferAction.ActionBuilder()
                .setAction(action)
                .setTarget(target)
                .setCallback(callback)
                .setVersion(version)
                .setActivity(activity)
                .setJsInterface(jsInterface);

        // Matching ignores case, so "GET" and "get" both build the version action.
        if (action.equalsIgnoreCase("get")) {
            return new GetVersionAction(builder);
        } else if (action.equalsIgnoreCase("go")) {
            return new GoAction(builder);
        } else if (action.equalsIgnoreCase("post")) {
            return new PostAction(builder);
        } else if (action.equalsIgnoreCase("call")) {
            return new ControlAction(builder);
        }
        return null;
    }
}
