/*
 * Extends the Unity player Activity with a main-thread message loop, a native splash overlay, and
 * permission and screenshot-monitor hooks that Unity drives by name. Calls from Unity arrive as
 * string arrays whose first element names the action; OnCallMethod posts them to a Handler on the
 * main looper, and OnHandlerCall dispatches them there. onCreate sets up the handler, window
 * flags, screen size and splash, shows the logo, and then raises the splash target to the warning
 * image; the "GameReady" call closes it. UI flags are reapplied on resume, focus gain and volume
 * key release, and size changes are reported back to Unity.
 */
package com.norneto.basex;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class XPlayerActivity extends UnityPlayerActivity {
    /////// handler msg
    public static final int MSG_CALL_METHOD = 1;
    /**
     * Sent by the XSplash timeout task to advance the splash on the main thread.
     */
    public static final int MSG_SPLASH_NEXT = 2;

    /**
     * Bound to the main looper, so every message it handles runs on the UI thread whichever thread
     * posted it; SendMessage needs InitHandler to have run first.
     */
    Handler _handler = null;
    XSplash _splash = null;
    Point _screenSize = new Point(0, 0);
    /**
     * When false, permission replies are not forwarded to XPermissionUtil, leaving a subclass to
     * handle them.
     */
    protected  boolean _isDefaultPermission = true;
    /**
     * Current screenshot-watch state. DoSysShotWatch compares against it, so repeated requests for
     * the same state do nothing, and onPause/onResume stop and restart monitoring only while it is
     * true.
     */
    protected boolean _isMediaMonitor = false;

    public XPlayerActivity() {}
    /**
     * Adds v at full size on top of the Unity player's layout when that exists, otherwise as extra
     * window content, then gives it the same system UI flags as the window.
     */
    public void AddViewToActivity(View v){
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout baseLayout = mUnityPlayer;
        if (baseLayout != null) {
            baseLayout.addView(v, lParams);
        } else {
            addContentView(v, lParams);
        }
        SetViewUiVisibility(v);
    }
    /**
     * Hook run at the end of onCreate. It calls startUnity, then moves the splash target to the
     * warning image and re-adds the splash layout so it sits above views added since.
     */
    protected void AfterCreate() {
        startUnity();
        ShowSplash(XSplash.SHOW_TYPE_WARN, true);
    }
    /**
     * values[1] equal to "true" turns monitoring on, and anything else, null included, turns it
     * off; fewer than two values is ignored. The monitor is given its context only once, before
     * its first start.
     */
    public void DoSysShotWatch(String[] values) {
        if (values.length < 2){
            return;
        }
        boolean isMonitor = false;
        String strValue = values[1];
        if (strValue != null && strValue.equals("true")){
            isMonitor = true;
        }
        if (isMonitor == _isMediaMonitor){
            return;
        }
        _isMediaMonitor = isMonitor;
        if (_isMediaMonitor){
            if (!XMediaMonitor.instance().IsInitialized()){
                XMediaMonitor.instance().SetContext(AndroidToUnity.GetApplicationContent(), AndroidToUnity.GetActivity());
            }
            XMediaMonitor.instance().addMediaMonitor();
        }else{
            XMediaMonitor.instance().removeMediaMonitor();
        }
    }
    public Point GetScreenSize() {
        return _screenSize;
    }
    /**
     * Fills in the visible display frame through the Unity view, and stays all zero when there is
     * no player view.
     */
    public Rect GetUnityViewRect() {
        Rect rect = new Rect(0, 0, 0, 0);
        if (mUnityPlayer != null){
            mUnityPlayer.getWindowVisibleDisplayFrame(rect);
        }
        return rect;
    }
    void InitHandler() {
        if (_handler == null) {
            _handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    OnHandlerMessage(msg);
                }
            };
        }
    }
    public void InitSplash() {
        _splash = new XSplash();
        _splash.InitXSplash(this);
    }
    public void OnCallMethod(String[] values) {
        SendMessage(MSG_CALL_METHOD, values);
    }
    /**
     * values must hold at least one element; element 0 is passed as the method name and the full
     * array as arguments.
     */
    public String OnGetNativeData(String[] values){
        return GetNativeData(values[0], values);
    }
    // 平台独立实现接口
    protected String GetNativeData(String methodName, String[] values){
        return "";
    }
    /**
     * Runs on the main thread via OnHandlerMessage. values is the whole array, so handlers read
     * their own arguments from index 1 on.
     */
    protected void OnHandlerCall(String method, String[] values) {
        switch(method) {
            case "DoRequestPermission":
                OnRequestPermission(values);
                break;
            case "DoSysShotWatch":
                DoSysShotWatch(values);
                break;
            case "OnUnityStartExecute":
                OnUnityStartExecute();
                break;
            case "OnUnityAwakeExecute":
                OnUnityAwakeExecute();
                break;
            case "OnBackPressed":
                onBackPressed();
                break;
            case "GameReady":
                ShowSplash(XSplash.SHOW_TYPE_CLOSE);
                break;
            default:
                Log.i("yygx", method + "not support");
                break;
        }
    }
    protected void OnHandlerMessage(Message msg) {
        switch(msg.what) {
            case MSG_CALL_METHOD:
                // MSG_CALL_METHOD must carry a non-empty String[], as OnCallMethod posts it.
                String[] values = (String[])msg.obj;
                OnHandlerCall(values[0], values);
                break;
            case MSG_SPLASH_NEXT:
                if (_splash != null) {
                    _splash.TryPlayNextAct();
                }
                break;
        }
    }
    /**
     * Expects values as {name, tips, ok, cancel, permission...}. For example,
     * {"DoRequestPermission", "Need storage", "OK", "No", "", READ_EXTERNAL_STORAGE} drops the
     * empty entry and requests one permission. With fewer than four values, or no non-empty
     * permission, nothing is requested and no callback fires.
     */
    public void OnRequestPermission(String[] values) {
        int valCount = values.length;
        if (valCount < 4){
            return;
        }
        String tips = values[1];
        String ok = values[2];
        String cancel = values[3];
        ArrayList<String> permissionLs = new ArrayList<String>();
        for (int index = 4; index < valCount; index++){
            String permission = values[index];
            if (permission == null || permission.isEmpty()){
                continue;
            }
            permissionLs.add(permission);
        }
        int permissionCount = permissionLs.size();
        if (permissionCount == 0){
            return;
        }
        XPermissionUtil.requestMultiPermissions(this, _permissionGrantCb, permissionLs.toArray(new String[permissionCount]), tips, ok, cancel);
    }
    public void OnUnityAwakeExecute() {
        Log.i("yygx", "unity execute awake ...");
    }
    public void OnUnityStartExecute() {
        Log.i("yygx", "unity execute start ...");
    }
    /**
     * info is left out only when null, so a message without payload has obj null.
     */
    public void SendMessage(int type, Object info) {
        Message msg = Message.obtain();
        msg.what = type;
        if (info != null) {
            msg.obj = info;
        }
        _handler.sendMessage(msg);
    }
    /**
     * From API 28 the window may draw into the display cutout on its short edges; earlier versions
     * are left unchanged.
     */
    public void SetFullScreen()
    {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
    private void SetSystemUiVisibility(View view, int visibility) {
        if (view == null) return;
        view.setSystemUiVisibility(visibility);
    }
    public void SetViewUiVisibility(View view) {
        int viewFlag = XUtil.GetViewVisibility();
        SetSystemUiVisibility(view, viewFlag);
    }
    public void SetWidowAttribute() {
        Window w = this.getWindow();
         SetViewUiVisibility(w.getDecorView());
    }
    public void SetWindowFlags(Window window, int flags, int set) {
        if (window == null) return;
        window.setFlags(flags, set);
    }
    public void ShowSplash(int type) {
        ShowSplash(type, false);
    }
    /**
     * With init set, this only records the size. Later calls notify Unity only when the size
     * differs: e.g. 1080x2340 turning to 2340x1080 sends OnScreenResize with "2340" and "1080".
     */
    void UpdateScreenSize(boolean init) {
        Point curSize = XUtil.getScreenSize(this);
        if(init) {
            _screenSize.x = curSize.x;
            _screenSize.y = curSize.y;
            return;
        }
        if (!_screenSize.equals(curSize)) {
            _screenSize.x = curSize.x;
            _screenSize.y = curSize.y;
            Log.i("yygx", "---->screen resize = " + _screenSize.x + "x" + _screenSize.y);
            AndroidToUnity.SendMessageToUnity("OnScreenResize", String.valueOf(_screenSize.x), String.valueOf(_screenSize.y));
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("yygx", "-->>onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        UpdateScreenSize(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler and the AndroidToUnity activity are set before super.onCreate, so both are
        // in place while the base class initialises.
        InitHandler();
        AndroidToUnity.SetActivity(this);
        super.onCreate(savedInstanceState);
        SetWidowAttribute();
        UpdateScreenSize(true);
        InitSplash();
        // The logo plays first; AfterCreate then raises the target so the warning image follows
        // once the logo steps finish.
        ShowSplash(XSplash.SHOW_TYPE_LOGO);
        AfterCreate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = super.onKeyUp(keyCode, event);
        // Reapply the system UI visibility after volume keys
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            SetWidowAttribute();
        }
        return ret;
    }

    @Override
    protected void onPause() {
        // Monitoring pauses with the Activity and restarts in onResume only while _isMediaMonitor
        // is on.
        if (_isMediaMonitor){
            XMediaMonitor.instance().stopMediaMonitor();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (_isDefaultPermission) {
            XPermissionUtil.requestPermissionsResult(this, requestCode, permissions, grantResults, _permissionGrantCb);
        }
    }

    @Override
    protected void onResume() {
        SetWidowAttribute();
        if (_isMediaMonitor){
            XMediaMonitor.instance().startMediaMonitor();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        // Reapplies the UI flags whenever focus comes back, such as after a permission dialog
        // closes.
        if (focus) {
            SetWidowAttribute();
        }
        super.onWindowFocusChanged(focus);
    }

    /**
     * Does nothing before InitSplash. modifyUnityUI re-adds the splash layout so it becomes the
     * last, topmost child.
     */
    public void ShowSplash(int showType, boolean modifyUnityUI){
        if(_splash != null){
            _splash.SetSplashShow(showType);
            if (modifyUnityUI){
                _splash.requestFocus();
            }
        }
    }

    // 权限请求监听
    public XPermissionUtil.PermissionGrant _permissionGrantCb = new XPermissionUtil.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };
}
