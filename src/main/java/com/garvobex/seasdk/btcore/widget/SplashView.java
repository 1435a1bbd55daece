package com.garvobex.seasdk.btcore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvobex.seasdk.btcore.common.util.AssetsUtil;

import java.util.List;

import app.core.ThreadUtils;

@Deprecated
@SuppressLint("AppCompatCustomView")
public class SplashView extends ImageView {

    public interface SplashFinishListener {

        void onFinish();
    }

    /**
     * Static, so only one splash and one finish listener exist at a time.
     */
    private static SplashFinishListener finishListener;
    private static SplashView instance;

    public SplashView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        instance = this;
    }

    /**
     * The view is removed only when finished is true, but the listener fires either way, at most
     * once, because it is cleared.
     */
    public static void dismiss(boolean finished) {
        if (finished) {
            if (instance != null) {
                instance.recycleAndRemove();
                instance = null;
            }
        }

        if (finishListener != null) {
            finishListener.onFinish();
            finishListener = null;
        }
    }

    private void recycleAndRemove() {
        AssetsUtil.getInstance().recycleImage(this);
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Reschedules itself every pace ms, with elapsed as the elapsed time. images must be non-empty and
     * no longer than duration, or the slice division below divides by zero.
     */
    public static void cycleImages(final int duration, final int elapsed, final int pace, final List<String> images,
            final Context context) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                int nextElapsed = elapsed + pace;
                if (nextElapsed >= duration) {
                    dismiss(true);
                } else {
                    // The tag must already hold the index of the shown image as an Integer.
                    int shownIndex = (Integer) instance.getTag();
                    // This is the time each image gets. For example, duration 3000 and 3 images
                    // give 1000, so nextElapsed = 1500 shows image 1.
                    int slice = duration / images.size();
                    int nextIndex = nextElapsed / slice;
                    // Rounding can reach images.size(): with duration 1000 and 3 images the slice
                    // is 333, and nextElapsed = 999 gives 3.
                    if (shownIndex != nextIndex && nextIndex < images.size()) {
                        AssetsUtil.getInstance().recycleImage(instance);
                        Bitmap bitmap = AssetsUtil.getInstance()
                                .loadBitmap(context, "garvobex/" + images.get(nextIndex));
                        instance.setImageBitmap(bitmap);
                        instance.setTag(nextIndex);
                    }
                    cycleImages(duration, nextElapsed, pace, images, context);
                }
            }
        }, pace);
    }
}
