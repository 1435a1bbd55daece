/*
 * Builds gradient button backgrounds. createButtonDrawable puts three GradientDrawables in a
 * StateListDrawable: the pressed and selected states get the gradient from start to end color, and
 * the enabled state gets the reversed gradient. Each one comes from GradientView.createGradient,
 * which fills a top-to-bottom rectangle, rounds the chosen corners with radius 12 and applies an
 * optional alpha. The BitmapCache singleton itself holds no state.
 */
package com.garvobex.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class BitmapCache {

    private static BitmapCache instance = new BitmapCache();

    private BitmapCache() {
    }

    public static Drawable createButtonDrawable(int gradientStartColor, int gradientEndColor, int direction, int alpha) {
        // StateListDrawable uses the first entry whose states match, so order matters: a pressed,
        // enabled button shows the pressed gradient, not the reversed enabled one.
        StateListDrawable button = new StateListDrawable();
        button.addState(new int[]{android.R.attr.state_pressed}, GradientView.createGradient(gradientStartColor, gradientEndColor, direction, alpha));
        button.addState(new int[]{android.R.attr.state_selected}, GradientView.createGradient(gradientStartColor, gradientEndColor, direction, alpha));
        button.addState(new int[]{android.R.attr.state_enabled}, GradientView.createGradient(gradientEndColor, gradientStartColor, direction, alpha));
        return button;
    }

    public static BitmapCache getInstance() {
        return instance;
    }

    public static class GradientView extends View {
        /**
         * Static and shared, overwritten on each createGradient call, so it points at the last
         * drawable built.
         */
        public static GradientDrawable gradient;

        public GradientView(Context context) {
            super(context);
        }

        /**
         * @param gradientStartColor 渐变开始颜色
         * @param gradientEndColor   渐变结束颜色
         * @param direction          圆角位置 1代表上 2代表下，3代表右，4代表左，5代表左上与右下，6代表右上与左下 7代表所有的角，其他值无圆角
         * @param alpha              透明度 0 代表不生效
         */
        public static GradientDrawable createGradient(int gradientStartColor, int gradientEndColor, int direction, int alpha) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradientStartColor, gradientEndColor});
            gradient.setShape(GradientDrawable.RECTANGLE);
            // The radius is about 84.85 (60 times the square root of 2); gradient radius only
            // affects radial gradients, and this one is linear.
            gradient.setGradientRadius((float) (Math.sqrt(2.0D) * 60.0D));

            // The checks are separate, but only one can match; a direction outside 1 to 7 leaves
            // all corners sharp.
            if (direction == 1) {
                gradient = applyCornerRadii(gradient, 12.0f, 12.0f, 0, 0);
            }
            if (direction == 2) {
                gradient = applyCornerRadii(gradient, 0, 0, 12.0f, 12.0f);
            }
            if (direction == 3) {
                gradient = applyCornerRadii(gradient, 0, 12.0f, 12.0f, 0);
            }
            if (direction == 4) {
                gradient = applyCornerRadii(gradient, 12.0f, 0, 0, 12.0f);
            }
            if (direction == 5) {
                gradient = applyCornerRadii(gradient, 12.0f, 0, 12.0f, 0);
            }
            if (direction == 6) {
                gradient = applyCornerRadii(gradient, 0, 12.0f, 0, 12.0f);
            }
            if (direction == 7) {
                gradient = applyCornerRadii(gradient, 12.0f, 12.0f, 12.0f, 12.0f);
            }
            // An alpha of 0 means no change, so the drawable keeps its default alpha; other values
            // go to setAlpha, which expects 0 to 255.
            if (alpha != 0) {
                gradient.setAlpha(alpha);
            }
            return gradient;
        }

        /**
         * setCornerRadii takes an x and a y radius per corner in the order top-left, top-right,
         * bottom-right, bottom-left, so each value appears twice; e.g. direction 3 gives
         * {0,0,12,12,12,12,0,0}, rounding the right side. The same drawable is changed and
         * returned.
         */
        static GradientDrawable applyCornerRadii(GradientDrawable gradientDrawable, float tl, float tr, float br, float bl) {
            gradientDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            return gradientDrawable;
        }
    }
}
