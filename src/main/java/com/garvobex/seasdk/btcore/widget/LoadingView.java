/*
 * Builds a transparent, full-size overlay that centers a panel holding an indeterminate spinner
 * with an optional white message to its right. All sizes come from UbScreen scaling of design
 * units, and the panel background and spinner drawable come from ConfigReader. Callers set the
 * text with setContentText, stop the spinner with stopLoading, and take the overlay away with
 * dismiss, which stops the spinner first.
 */
package com.garvobex.seasdk.btcore.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.ConfigReader;
import app.core.UbScreen;

public class LoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingView(Context context) {
        super(context);
        buildLayout();
    }

    private void buildLayout() {
        int spacing;

        // The transparent background and MATCH_PARENT size let the overlay cover its parent while
        // only the panel shows, and CENTER gravity keeps the panel in the middle.
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(HORIZONTAL);
        panel.setGravity(Gravity.CENTER);
        // Minimums scaled from design units; the panel grows with longer text.
        int minWidth = UbScreen.getInstance(getContext()).scaleByWidth(460);
        int minHeight = UbScreen.getInstance(getContext()).scaleByHeight(180);
        panel.setMinimumWidth(minWidth);
        panel.setMinimumHeight(minHeight);
        panel.setBackgroundDrawable(ConfigReader.getDrawable("bg_widget"));
        addView(panel);
        // One scaled spacing value serves both as the panel padding and as the gap between the
        // spinner and the text.
        spacing = UbScreen.getInstance(getContext()).scaleByWidth(30);
        panel.setPadding(spacing, spacing, spacing, spacing);

        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ConfigReader.getDrawable("progress_loading_img"));
        // Both sides use scaleByWidth, so the spinner stays square whatever the screen's aspect.
        LayoutParams lp = new LayoutParams(UbScreen.getInstance(getContext()).scaleByWidth(100), UbScreen.getInstance(getContext()).scaleByWidth(100));
        progressBar.setLayoutParams(lp);
        panel.addView(progressBar);

        messageView = new TextView(getContext());
        // The scaled size is applied in raw pixels, so no further density scaling is added on top.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UbScreen.scaleTextSize(getContext(), 48));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.WHITE);
        // Dropping font padding and view padding keeps the text box tight to its glyphs.
        messageView.setIncludeFontPadding(false);
        messageView.setPadding(0, 0, 0, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(spacing, 0, 0, 0);
        messageView.setLayoutParams(lp);
        panel.addView(messageView);
    }

    /**
     * The bar is hidden, which stops its spinning, and the reference is dropped, so a second call
     * is a no-op.
     */
    public void stopLoading() {
        try {
            if (progressBar != null) {
                progressBar.clearAnimation();
                progressBar.setVisibility(GONE);
                progressBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the spinner and takes the view off the screen.
     */
    public void dismiss() {
        // If the view has no parent, or the parent is not a ViewGroup, only the spinner is
        // stopped.
        stopLoading();
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    public void setContentText(String contentText) {
        // Null or empty text hides the message and leaves the spinner alone in the panel. setText
        // runs only for non-empty text, so earlier text stays in the hidden view.
        if (TextUtils.isEmpty(contentText)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(contentText);
        }
    }

}
