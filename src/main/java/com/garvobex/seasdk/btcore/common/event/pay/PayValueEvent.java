/*
 * A generic SdkEvent whose message type is chosen by the caller; its single value stays null until
 * setValue is called.
 */
package com.garvobex.seasdk.btcore.common.event.pay;

import event.SdkEvent;
import sdk.MessageType;

public class PayValueEvent<T> extends SdkEvent {
    public PayValueEvent(MessageType messageType) {
        super(messageType);
    }

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

}
