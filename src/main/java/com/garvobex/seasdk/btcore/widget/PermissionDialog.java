/*
 * Shows PermissionView as a full-screen dialog fragment. The items and the caller's listener
 * travel through static fields set by show, because the fragment is built with no arguments and
 * createView reads them later.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

@Deprecated
public class PermissionDialog extends UbDialog {

    /**
     * Pressing OK in the view leads here: the dialog closes, then the pending listener runs and is
     * cleared, so it fires once per show.
     */
    private PermissionView.OnConfirmListener confirmListener = new PermissionView.OnConfirmListener() {
        @Override
        public void onConfirm() {
            dismissSafely();
            if (PermissionDialog.pendingConfirmListener != null) {
                PermissionDialog.pendingConfirmListener.onConfirm();
                PermissionDialog.pendingConfirmListener = null;
            }
        }
    };

    private static List<Map<String, String>> permissionItems;
    private static PermissionView.OnConfirmListener pendingConfirmListener;
    private PermissionView permissionView;

    /**
     * Shows the permission page for items; listener runs once, after OK closes it.
     */
    public static void show(Activity activity, List<Map<String, String>> items,
            PermissionView.OnConfirmListener listener) {
        permissionItems = items;
        pendingConfirmListener = listener;
        new PermissionDialog().show(activity.getFragmentManager(), "PermissionDialog");
    }

    @Override
    protected View createView(Activity activity) {
        permissionView = new PermissionView(activity, permissionItems, confirmListener);
        return permissionView;
    }

    /**
     * These empty overrides replace the base handling of the title and button texts, which this
     * page does not use.
     */
    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void restoreState(Bundle inState) {
    }

    @Override
    protected void initFullScreen() {
        setFullScreen(true);
    }

    /**
     * Forwards the change so the view recomputes its sizes. permissionView is set once createView
     * has run.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        permissionView.onConfigurationChanged(newConfig);
    }

}
