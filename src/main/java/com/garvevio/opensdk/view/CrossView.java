/*
 * Draws an X from two diagonal strokes, placed inside the view padding plus a fixed 3 dp inset.
 * The path is rebuilt in onSizeChanged and only drawn in onDraw, and setColor repaints it with a
 * new colour.
 */
package com.garvevio.opensdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.garvevio.opensdk.util.SdkUtils;

/**
 * class for view: cross
 */
public class CrossView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int padding = 0;
    private final Path crossPath = new Path();

    public CrossView(Context context) {
        super(context);
        init();
    }

    public CrossView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrossView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#9900c6e6"));//9900c6e6
        int strokeWidth = SdkUtils.dpToPx(getContext(),1.5f);
        // Extra inset from each padded edge, so the strokes and their round caps stay clear of the
        // border.
        padding = SdkUtils.dpToPx(getContext(),3f);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // With round caps, each open line is drawn strokeWidth wide with rounded ends.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(crossPath, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset first so that a resize does not leave the old lines in the path.
        crossPath.reset();
        // The first diagonal runs from the top-left inset corner to the bottom-right one.
        crossPath.moveTo(getPaddingStart() + padding, getPaddingTop() + padding);
        crossPath.lineTo(getWidth() - getPaddingRight() - padding, getHeight() - getPaddingBottom() - padding);


        // The second diagonal runs from the top-right inset corner to the bottom-left one.
        crossPath.moveTo(getWidth() - getPaddingEnd() - padding, getPaddingTop() + padding);
        crossPath.lineTo(getPaddingStart() + padding, getHeight() - getPaddingBottom() - padding);
    }

    /**
     * Changes only the paint colour; invalidate redraws the existing path.
     */
    public void setColor(@ColorInt int color) {
        this.paint.setColor(color);
        invalidate();
    }
}
