/*
 * A non-full-screen UbDialog whose content is whatever the contentView field holds when createView
 * runs.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.view.View;

public class UbAlertDialog extends UbDialog {

    private View contentView;

    @Override
    protected View createView(Activity activity) {
        return contentView;
    }

    @Override
    protected void initFullScreen() {
        setFullScreen(false);
    }

}
