/*
 * Draws a circular stroke shaded by a sweep gradient and spins it by rotating the canvas.
 * onMeasure forces a square size and sets the arc bounds, and onDraw builds the gradient once per
 * measure and draws at startAngle. An ObjectAnimator drives startAngle through setStartAngle; it
 * starts when the view becomes visible and is cancelled when the view is hidden or detached.
 */
package com.garvevio.opensdk.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.garvevio.opensdk.util.SdkUtils;

/**
 * 旋转的圆弧进度条
 */
public class CircleProgressBar extends View {
    /**
     * Inset by half the stroke width so the stroke stays inside the square view.
     */
    private final RectF arcBounds = new RectF();
    /**
     * 圆弧宽度的一半
     */
    private float strokeHalfWidth;
    /**
     * 圆的直径，首先保证成为正圆
     */
    private int diameter, measuredWidth, measuredHeight;

    private Paint paint;
    private SweepGradient sweepGradient;
    private float startAngle = 0;
    private ObjectAnimator animator;


    public CircleProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The 3 dp stroke width is converted to pixels once, at construction.
        float strokeWidth = SdkUtils.dpToPx(context, 3);
        strokeHalfWidth = strokeWidth / 2f;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);

        // Animates the "startAngle" property, which ObjectAnimator reaches through setStartAngle;
        // one full turn per second, repeated without end at constant speed.
        animator = ObjectAnimator.ofFloat(this, "startAngle", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startSpin() {
        animator.start();
    }

    public void stopSpin() {
        animator.cancel();
    }

    @Keep
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public float getStartAngle() {
        return startAngle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built on the first draw after each onMeasure has set arcBounds, so the gradient centre
        // matches the arc.
        if (sweepGradient == null) {
            sweepGradient = new SweepGradient(arcBounds.centerX(), arcBounds.centerY(),
                    new int[]{Color.parseColor("#0000c6e6"), Color.parseColor("#ff00c6e6")}, null);
            paint.setShader(sweepGradient);
        }
        // 按当前角度旋转画布后绘制圆弧
        canvas.rotate(startAngle, arcBounds.centerX(), arcBounds.centerY());
        // Draws a full 360-degree circle; the spinning look comes from the gradient's alpha
        // turning with the canvas.
        canvas.drawArc(arcBounds, 0, 360f, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取宽度和高度
        measuredWidth = View.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = View.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        //保证圆形
        diameter = Math.min(measuredWidth, measuredHeight);
        //设置宽度和直径一样
        setMeasuredDimension(diameter, diameter);
        //设置圆弧填充区域
        arcBounds.set(strokeHalfWidth, strokeHalfWidth, diameter - strokeHalfWidth, diameter - strokeHalfWidth);
        // Cleared so that onDraw rebuilds the gradient around the new centre.
        sweepGradient = null;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Spinning runs only while the view is visible, so a hidden bar costs no animation frames.
        if (visibility == View.VISIBLE) {
            startSpin();
        } else {
            stopSpin();
        }
    }
}
