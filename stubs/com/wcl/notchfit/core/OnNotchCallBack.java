package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

/**
 * Stand-in for NotchFit's callback (com.wcl.notchfit, not on Maven Central).
 */
public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
