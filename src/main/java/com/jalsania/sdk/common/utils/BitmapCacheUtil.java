/*
 * Builds StateListDrawable backgrounds from two-colour vertical gradients: pressed and selected
 * show the colours in the given order, and the enabled state shows them swapped. GradientFactory
 * makes each gradient, rounds the corners chosen by a numeric code and optionally sets alpha.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class BitmapCacheUtil {

	private BitmapCacheUtil() {
		
	}
	
	private static BitmapCacheUtil instance = new BitmapCacheUtil();
	
	public static BitmapCacheUtil getInstance() {
		return instance;
	}
	
	/**
	 * StateListDrawable uses the first matching entry, so the pressed and selected entries must be
	 * added before the enabled one, or an enabled view would never show them. Each state gets its
	 * own GradientDrawable from a separate createGradient call.
	 */
	public Drawable createStateDrawable(int startColor, int endColor, int corner, int alpha) {
		StateListDrawable stateDrawable = new StateListDrawable();
		
		int[] pressedState = new int[]{android.R.attr.state_pressed};
		int[] selectedState = new int[]{android.R.attr.state_selected};
		int[] enabledState = new int[]{android.R.attr.state_enabled};
		
		//点击或选中
		stateDrawable.addState(pressedState, GradientFactory.createGradient(startColor, endColor, corner, alpha));
		stateDrawable.addState(selectedState, GradientFactory.createGradient(startColor, endColor, corner, alpha));
		
		//默认状态
		stateDrawable.addState(enabledState, GradientFactory.createGradient(endColor, startColor, corner, alpha));
		
		return stateDrawable;
	}
	
	public static class GradientFactory extends View {
		/**
		 * Holds only the most recently created gradient; each createGradient call replaces it.
		 */
		public static GradientDrawable drawable;

		public GradientFactory(Context context) {
			super(context);
		}
		
		public static GradientDrawable createGradient(int startColor, int endColor, int cornerPosition, int alpha) {
			drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor });
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setGradientRadius((float) (Math.sqrt(2.0) * 60));
			
			//左上、右上
			if(cornerPosition == 1) {
				// Radii are in pixels; a code outside 1 to 7, such as 0, matches no branch and
				// leaves square corners.
				drawable = applyCornerRadii(drawable, 12, 12, 0, 0);
			}
			
			//右下、左下
			if(cornerPosition == 2) {
				drawable = applyCornerRadii(drawable, 0, 0, 12, 12);
			}
			
			//右上、右下
			if(cornerPosition == 3) {
				drawable = applyCornerRadii(drawable, 0, 12, 12, 0);
			}
			
			//左上、左下
			if(cornerPosition == 4) {
				drawable = applyCornerRadii(drawable, 12, 0, 0, 12);
			}
			
			//左上、右下
			if(cornerPosition == 5) {
				drawable = applyCornerRadii(drawable, 12, 0, 12, 0);
			}
			
			//右上、左下
			if(cornerPosition == 6) {
				drawable = applyCornerRadii(drawable, 0, 12, 0, 12);
			}
			
			//四个角
			if(cornerPosition == 7) {
				drawable = applyCornerRadii(drawable, 12, 12, 12, 12);
			}
			
			// Zero means keep the drawable's default alpha, so a fully transparent gradient cannot
			// be requested this way.
			if(alpha != 0) {
				drawable.setAlpha(alpha);
			}
			
			return drawable;
		}

		/**
		 * 设置圆角位置
		 * @param leftTopRadius 左上角半径
		 * @param rightTopRadius 右上角半径
		 * @param rightBottomRadius 右下角半径
		 * @param leftBottomRadius 左下角半径
		 * @return GradientDrawable 圆角Drawable
		 */
		static GradientDrawable applyCornerRadii(GradientDrawable target, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
			// setCornerRadii takes an x and a y radius per corner, in the order top-left,
			// top-right, bottom-right, bottom-left; repeating each value gives circular corners.
			target.setCornerRadii(new float[] { leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius });
			return target;
		}
		
	}
	
}
