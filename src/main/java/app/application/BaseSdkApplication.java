package app.application;

import android.content.Context;

/**
 * Both hooks are no-ops; the btcore BaseSdkApplication above declares them abstract.
 */
public class BaseSdkApplication extends com.garvobex.seasdk.btcore.app.BaseSdkApplication {
    @Override
    public void attachBaseSdkContext(Context base) {

    }

    @Override
    public void onSdkCreate() {
        
    }
}
