package app.application;

import android.content.Context;

/**
 * Both hooks are no-ops and never call super, so SdkCoreApplication's versions are not reached
 * through this class.
 */
public class BaseSdkApplication extends com.garvobex.seasdk.btcore.app.SdkCoreApplication {
    @Override
    public void attachBaseSdkContext(Context base) {

    }

    @Override
    public void onSdkCreate() {
        
    }
}
