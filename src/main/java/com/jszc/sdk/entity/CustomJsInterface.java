package com.jszc.sdk.entity;

/**
 * Marks the objects that web pages reach through addJavascriptInterface.
 */
public interface CustomJsInterface {
}
