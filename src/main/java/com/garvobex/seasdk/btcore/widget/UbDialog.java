/*
 * Base DialogFragment that builds either a full-screen Dialog with a configured style or an
 * AlertDialog from title, tips and button texts. Subclasses fix the choice through initFullScreen,
 * which the constructor calls. Framework callbacks drive the flow: onCreate restores the texts
 * from saved state or arguments, onCreateDialog builds and caches the dialog and sets its
 * full-screen window, and onCreateView asks the subclass for content. Button clicks and cancels
 * close the dialog through dismissSafely on the UI thread. Configuration changes reapply the
 * window settings and can notify a ScreenTypeListener.
 */
package com.garvobex.seasdk.btcore.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.core.ActivityTracker;
import app.core.ConfigReader;
import app.core.Logger;
import app.core.ThreadUtils;
import app.core.UbScreen;

public abstract class UbDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private String title;
    protected String tips;
    private String positiveText;
    private String negativeText;
    /**
     * Defaults to true. This initializer runs before the constructor body, so the value set
     * through initFullScreen is kept.
     */
    private boolean fullScreen = true;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * getDialog returns this cached dialog. dismissSafely clears it, after which getDialog falls
     * back to the framework's dialog.
     */
    private Dialog dialog;
    private ScreenTypeListener screenTypeListener;

    protected abstract View createView(Activity activity);

    protected abstract void initFullScreen();

    public interface ScreenTypeListener {

        void onScreenTypeChanged(boolean isLand);
    }

    /**
     * The full-screen branch ignores the texts. The alert branch adds only the non-empty parts,
     * parses each as HTML, and sends both button clicks to onClick in this class.
     */
    protected Dialog createDialog(Activity activity) {
        Dialog dialog;
        if (isFullScreen()) {
            int style = ConfigReader.getStyleId("ubFullScreenDialogStyle");
            dialog = new Dialog(activity, style);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(Html.fromHtml(title));
            }
            if (!TextUtils.isEmpty(tips)) {
                builder.setMessage(Html.fromHtml(tips));
            }
            if (!TextUtils.isEmpty(negativeText)) {
                builder.setNegativeButton(Html.fromHtml(negativeText), this);
            }
            if (!TextUtils.isEmpty(positiveText)) {
                builder.setPositiveButton(Html.fromHtml(positiveText), this);
            }
            dialog = builder.create();
        }
        return dialog;
    }

    public void dismissSafely() {
        // The work is posted to the UI thread so this can be called from any thread.
        // dismissAllowingStateLoss also runs after state has been saved, and any exception is only
        // printed.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UbDialog.this.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog = null;
            }
        });
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    protected void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    /**
     * initFullScreen runs before subclass field initializers, so implementations should only call
     * setFullScreen and not rely on their own fields.
     */
    protected UbDialog() {
        initFullScreen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onViewReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is assigned first because applyFullScreenWindow reads it.
        dialog = createDialog(getActivity());
        applyFullScreenWindow();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(getActivity());
    }

    /**
     * Alert dialogs keep their default window. Full-screen ones get a transparent background and
     * MATCH_PARENT size, and this is reapplied on each configuration change.
     */
    private void applyFullScreenWindow() {
        if (!isFullScreen()) {
            return;
        }
        Window window = dialog.getWindow();
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(flag, flag);
        UbScreen.getInstance(getActivity()).adaptWindow(window);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    protected void onViewReady() {
    }

    /**
     * 提供全局AppContext
     */
    @Override
    public Context getContext() {
        return ActivityTracker.getAppContext();
    }

    @Override
    public Dialog getDialog() {
        return dialog == null ? super.getDialog() : dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.log("------------onDismiss-----------");
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.log("------------onCancel-----------");
        // The dialog is closed before the cancel listener is told.
        dismissSafely();
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismissSafely();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyFullScreenWindow();

        if (screenTypeListener != null) {
            Application application = getActivity().getApplication();
            // lastScreenType starts null, so the first change always notifies. After that the
            // listener fires only when isLandscape differs from the last reported value, so two
            // landscape changes in a row notify once.
            if (lastScreenType == null
                    || lastScreenType != UbScreen.getInstance(application).isLandscape(application)) {
                lastScreenType = UbScreen.getInstance(application).isLandscape(application);
                screenTypeListener.onScreenTypeChanged(lastScreenType);
            }
        }
    }

    private Boolean lastScreenType;

    /**
     * Only non-empty texts are stored, so a missing key reads back as null in restoreState.
     */
    protected void saveState(Bundle outState) {
        if (!TextUtils.isEmpty(title)) {
            outState.putString("title", title);
        }
        if (!TextUtils.isEmpty(tips)) {
            outState.putString("tips", tips);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            outState.putString("positiveText", positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            outState.putString("negativeText", negativeText);
        }
    }

    protected void restoreState(Bundle inState) {
        // Saved state wins over arguments, so the arguments are read only when the fragment is
        // created fresh.
        if (inState != null) {
            this.title = inState.getString("title");
            this.tips = inState.getString("tips");
            this.positiveText = inState.getString("positiveText");
            this.negativeText = inState.getString("negativeText");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                this.title = bundle.getString("title");
                this.tips = bundle.getString("tips");
                this.positiveText = bundle.getString("positiveText");
                this.negativeText = bundle.getString("negativeText");
            }
        }
        // After this, tips is never null.
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
    }
}
