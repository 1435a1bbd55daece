package com.garvobex.onesdk.frame.eneity.onesdk;

import android.content.Context;

/**
 * What the game hands to IBtOneSdkAllManager.sdkInit: its activity, and whether the SDK may
 * restart the game.
 */
public class SDKInitInfo {
    private Context mCtx;
    private boolean supportReStart;

    public Context getmCtx() {
        return mCtx;
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }

    public boolean isSupportReStart() {
        return supportReStart;
    }

    public void setSupportReStart(boolean supportReStart) {
        this.supportReStart = supportReStart;
    }
}
