/*
 * Plays a full-screen splash overlay as an ordered sequence of four steps: logo appear, logo hide,
 * warning appear and warning hide. SetSplashShow sets how far the sequence may go, and
 * TryPlayNextAct advances one step only when the current step has finished and the target allows
 * it. Each step starts a Timer whose task marks the step finished and posts MSG_SPLASH_NEXT to the
 * activity. The activity's main-thread handler then calls TryPlayNextAct again, so steps chain
 * until the target is reached. After the warning hide step, the overlay views are removed and the
 * counters reset.
 */
package com.norneto.basex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class XSplash {
    /**
     * SetSplashShow maps each show type to a target step: CLOSE to ACT_WARN_HIDE (4), LOGO to
     * ACT_LOGO (1) and WARN to ACT_WARN (3).
     */
    public static final int SHOW_TYPE_CLOSE = 0; /////<< 关闭启动界面
    public static final int SHOW_TYPE_LOGO = 1; /////<< 展示logo启动图

    public static final int SHOW_TYPE_WARN = 2; /////<< 展示健康忠告图

    /**
     * Only NONE and FINISHED let TryPlayNextAct advance; APPEAR and DISAPPEAR make it wait.
     */
    static final int STATE_NONE = 0;			// 未设置播放
    static final int STATE_APPEAR = 1;			// 播放出现
    static final int STATE_DISAPPEAR = 2;		// 播放消失
    static final int STATE_FINISHED = 3;		// 播放完成

    static final long TIMEOUT_MS = 20000;       // 20秒钟超时播放下一个
    /**
     * Hold time for the warning image; the logo uses 1000 ms.
     */
    static final long STAY_MS = 2000;           // 停留时间
    XPlayerActivity _activity = null;
    ImageView _imageView = null;
    FrameLayout _layout = null;

    // ========================= 简单补间定义============================

    DecelerateInterpolator _decelerateEase = new DecelerateInterpolator(); // 消失减缓
    AccelerateInterpolator _accelerateEase = new AccelerateInterpolator(); // 出现加速

    // ========================= splash基本定义============================
    int _playState = STATE_NONE;              //播放状态
    int _playIndex = 0;                       //播放第几张图片
    /**
     * Step numbers in play order; _actIdx counts up through them one at a time.
     */
    static final int ACT_LOGO = 1;
    static final int ACT_LOGO_HIDE = 2;
    static final int ACT_WARN = 3;
    static final int ACT_WARN_HIDE = 4;
    ////    << 播放行为
    int _actIdx = 0; ////  << 播放第几个动画
    /**
     * Highest step the sequence may reach; it only causes playing when it exceeds _actIdx.
     */
    int _targetActIdx = 0; ////  << 目标

    /**
     * At most one timeout is pending, since StartTimeout and StopTaskAndTimer cancel the previous
     * pair before replacing or clearing it.
     */
    TimerTask _task = null;
    Timer _timer = null;

    public XSplash(){
    }
    /**
     * The task runs on the Timer's own thread, so it only sets _playState and posts to the
     * activity's handler; the next step then runs on the main thread.
     */
    private void StartTimeout(long playTime){
        StopTaskAndTimer();

        _task = new TimerTask() {
            @Override
            public void run() {
                Log.i("xsplash", "time out , playe next");
                _playState = STATE_FINISHED;
                _activity.SendMessage(XPlayerActivity.MSG_SPLASH_NEXT, 1);
            }
        };
        _timer = new Timer();
        _timer.schedule(_task, playTime);
    }
    private void StopTaskAndTimer(){
        if(_task != null){
            _task.cancel();
            _task = null;
        }
        if(_timer != null){
            _timer.cancel();
            _timer = null;
        }
    }
    /**
     * Resets the sequence to its start and cancels any timeout before detaching the image and the
     * layout; with no layout, only the reset happens.
     */
    public void ClearImageView() {
        Log.i("xsplash", ">>> ClearImageView");
        _playState = STATE_NONE;
        _actIdx = 0;
        _targetActIdx = 0;
        StopTaskAndTimer();

        if(_layout == null) return;

        if(_imageView != null){
            _layout.removeView(_imageView);
            _imageView = null;
        }

        ViewGroup vGroup = (ViewGroup)_layout.getParent();
        if(vGroup != null){
            vGroup.removeView(_layout);
        }
        _layout = null;
    }
    // ========================= 动画 ============================
    // 出现动画
    AnimationSet GetAppearAnimationSet(long time, int scaleType) {
        AnimationSet    appearSet = null;
        AlphaAnimation  alphaAni = null;
        ScaleAnimation  scaleAni = null;

        alphaAni = new AlphaAnimation(0f, 1f);
        alphaAni.setDuration(300);

        appearSet = new AnimationSet(true);
        if(scaleType > 0){
            scaleAni = new ScaleAnimation(0, 1,  0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAni.setDuration(300);
            appearSet.addAnimation(scaleAni);
        }

        appearSet.addAnimation(alphaAni);
        appearSet.setFillAfter(true);
        appearSet.setInterpolator(_accelerateEase);

        return appearSet;
    }

    // 停留动画
    private class StayAnimation extends Animation {
        public StayAnimation() {}
    }

    // 消失动画
    AnimationSet GetDisappearAnimationSet() {
        AnimationSet    disappearSet = null;
        AlphaAnimation  alphaAni = null;
        ScaleAnimation  scaleAni = null;

        scaleAni = new ScaleAnimation(1, 0,  1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAni.setDuration(200);

        alphaAni = new AlphaAnimation(1f, 0f);
        alphaAni.setDuration(200);

        disappearSet = new AnimationSet(true);
        disappearSet.addAnimation(alphaAni);
        // Keeping the end state leaves the image transparent until the layout is removed or a new
        // appear animation starts.
        disappearSet.setFillAfter(true);
        disappearSet.setInterpolator(_decelerateEase);

        return disappearSet;
    }
    // ========================= 外部接口 ============================

    public int GetPlayIndex() { return _playIndex; }

    // 初始化组件
    public void InitXSplash(XPlayerActivity activity) {
        _activity = activity;
    }

    /**
     * Needs _imageView from an earlier appear step. The 200 ms timeout matches the fade, after
     * which the next step may run.
     */
    void PlayDisappear() {
        Log.i("xsplash", ">>> PlayDisappear");
        StopTaskAndTimer();
        _playState = STATE_DISAPPEAR;
        _imageView.startAnimation(GetDisappearAnimationSet());

        StartTimeout(200);
    }
    // 全屏展示图片
    void PlayImageAppear(int index) {
        Log.i("xsplash", ">>> PlayImageAppear " + index);
        StopTaskAndTimer();
        if(_layout == null) {
            _layout = new FrameLayout(_activity);
            _layout.setBackgroundColor(Color.rgb(255, 255, 255));
        }
        ViewGroup vGroup = (ViewGroup)_layout.getParent();
        if(vGroup != null){
            vGroup.removeView(_layout);
        }
        _activity.AddViewToActivity(_layout);

        _layout.bringToFront();
        _layout.requestLayout();

        SetImage(index);

        // Index 0, the logo, stays for 1000 ms; the warning image stays for STAY_MS.
        if(_playIndex == 0) {
            StartTimeout(1000);
        } else {
            StartTimeout(STAY_MS);
        }
    }

    /**
     * Looks up a drawable by its name in _imageNames, so index must be 0 or 1, and marks the step
     * as appearing. The logo only fades in, while the warning image also scales.
     */
    void SetImage(int index) {
        if(_imageView == null) {
            _imageView = new ImageView(_activity);
            _imageView.setBackgroundColor(Color.rgb(255, 255, 255));
            _imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            _layout.addView(_imageView);
        }
        _imageView.requestLayout();

        String imgFile = _imageNames[index];
        _playIndex = index;
        Bitmap bmp = null;
        int resId = XUtil.getResourceID(_activity, "drawable", imgFile);
        bmp = XUtil.getImageFromResource(_activity, resId);
        _imageView.setImageBitmap(bmp);

        _playState = STATE_APPEAR;
        if(_playIndex == 0) {
            AnimationSet aniSet = GetAppearAnimationSet(1000, 0);
            _imageView.startAnimation(aniSet);
        } else {
            AnimationSet aniSet = GetAppearAnimationSet(STAY_MS, 1);
            _imageView.startAnimation(aniSet);
        }
    }

    /**
     * An unknown showType keeps the previous target. A target at or below the current step changes
     * nothing, and a higher one starts advancing if the current step is done.
     */
    public void SetSplashShow(int showType) {
        Log.i("xsplash", "set splash show " + showType);
        switch(showType) {
            case SHOW_TYPE_CLOSE:
                _targetActIdx = ACT_WARN_HIDE;
                break;
            case SHOW_TYPE_LOGO:
                _targetActIdx = ACT_LOGO;
                break;
            case SHOW_TYPE_WARN:
                _targetActIdx = ACT_WARN;
                break;
        }

        if(_actIdx >= _targetActIdx) return;

        TryPlayNextAct();
    }
    public void TryPlayNextAct() {
        // The warning hide step is the last. Reaching it clears the overlay, which resets both
        // counters to 0, and then sets _actIdx to ACT_LOGO_HIDE, so a later SetSplashShow with the
        // logo target (1) is ignored.
        if(_actIdx == ACT_WARN_HIDE) {
            ClearImageView();
            _actIdx = ACT_LOGO_HIDE;
            return;
        }
        // A step still playing blocks advancing, and its own timeout calls back here when it ends.
        // This is how a CLOSE sent during the logo still plays logo hide, warning and warning hide
        // in order.
        if(_playState != STATE_NONE && _playState != STATE_FINISHED) {
            return;
        }

        // A step past the target is undone. E.g. after the logo times out with target 1, _actIdx
        // goes to 2 and back to 1, then waits with state FINISHED for a higher target.
        _actIdx++;
        if(_actIdx > _targetActIdx) {
            _actIdx--;
            return;
        }

        switch(_actIdx) {
            case ACT_LOGO:
                PlayImageAppear(0);
                break;
            case ACT_LOGO_HIDE:
                PlayDisappear();
                break;
            case ACT_WARN:
                PlayImageAppear(1);
                break;
            case ACT_WARN_HIDE:
                PlayDisappear();
                break;
        }
    }

    /**
     * Re-adds the layout at the end of the activity's view list so it is drawn above views added
     * after it.
     */
    public void requestFocus() {
        if(_layout != null) {
            ViewGroup vGroup = (ViewGroup)_layout.getParent();
            if(vGroup != null){
                vGroup.removeView(_layout);
            }
            _activity.AddViewToActivity(_layout);
        }
    }
    // 图片资源
    String[] _imageNames = {"xsplash_logo","xsplash_warn"};
    // 图片切换监听
    Animation.AnimationListener _aniListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            _playState = STATE_FINISHED;
            Log.i("xsplash", "AnimationEnd");
            TryPlayNextAct();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };
}
