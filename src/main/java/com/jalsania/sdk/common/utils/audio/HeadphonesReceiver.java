/*
 * Forwards headset plug events to a listener; broadcasts with other actions are only logged.
 */
package com.jalsania.sdk.common.utils.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import logutil.LogFormatter;

public class HeadphonesReceiver extends BroadcastReceiver{

    private HeadsetStateListener listener;

    public void setListener(HeadsetStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogFormatter.log("intent :" + intent.getAction());
        if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // Falls back to -1 when the extra is missing; by the listener's contract 1 means
            // plugged in and 0 unplugged.
            int state = intent.getIntExtra("state", -1);
            LogFormatter.log("state = " + state);
            // With no listener set, the event is logged and dropped.
            if (null != listener) {
                listener.onStateChanged(state);
            }
        }
    }

    public interface HeadsetStateListener {
        
        /**
         * 耳机状态改变
         * @param state 1 插入 0拔出
         */
        void onStateChanged(int state);
    }
}
