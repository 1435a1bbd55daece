/*
 * Static bridge between Unity scripts and the Android host. Unity calls these static methods, and
 * native code answers through SendMessageToUnity or SendCpMessageToUnity. SetActivity and
 * SetApplicationContent must run first: most methods read _activity or _applicationContext. Some
 * of them return empty or false while these are null, and others use them directly. Multi-part
 * messages travel as one string whose parts are joined by a token; MessageEncode builds it and
 * MessageDecode splits it before dispatch to the activity. The class also schedules and cancels
 * local notifications through AlarmManager, and forwards media saves and WebView calls to helpers.
 */
package com.norneto.basex;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

public class AndroidToUnity 
{
	/**
	 * Host activity that receives decoded calls. It stays null until SetActivity runs, so the
	 * guarded methods do nothing before then.
	 */
	static XPlayerActivity _activity = null;
	/**
	 * Context used for permission checks, package info and system services; set by
	 * SetApplicationContent.
	 */
	static Context _applicationContext;
	
	// Message parts are joined with _splitToken; an empty part is sent as _splitEmpty
	static String _splitToken 		 = "{#t#}";
	/**
	 * Regex form of _splitToken with the braces escaped, because String.split takes a pattern and
	 * a bare '{' would be read as a repetition marker.
	 */
	static String _splitTokenReg 	 = "\\{#t#\\}";
	static String _splitEmpty 		 = "{null}";
	
	/**
	 * The schedule and cancel methods share this action so that their broadcast intents compare
	 * equal.
	 */
	protected static String NOTIFICATION_ACTION = "com.norneto.basex.notification";

	
	/**
	 * Entry point for a one-way call from Unity. The encoded message is split into parts and
	 * handed to the activity. Calls that arrive before SetActivity, or with a null or empty
	 * message, are dropped silently.
	 */
	public static void CallMethod( String msg )
	{
		if( _activity == null ) {
			return;
		}
		
		String[] msgArray = MessageDecode( msg );
		if( msgArray == null || msgArray.length == 0 ) {
			return;
		}
		
		_activity.OnCallMethod( msgArray );
	}
	
	/**
	 * Returns false until the application context is set; after that the check is left to XUtil.
	 */
	public static boolean CheckPermission( String permission )
	{
		if( _applicationContext == null ) return false;
		return XUtil.checkPermission( _applicationContext, permission );
	}
	
	/**
	 * Maps a numeric permission code to its name through XPermissionUtil. An unknown code, which
	 * gives a null name, yields false without any check.
	 */
	public static boolean CheckPermissionCode( int permission )
	{
		if( _applicationContext == null ) return false;
		String item = XPermissionUtil.GetPermissionName( permission );
		if( item == null ) return false;
		return XUtil.checkPermission( _applicationContext, item );
	}
	
	public static XPlayerActivity GetActivity() { return _activity; }
	
	/**
	 * SDK level as a decimal string, such as "33".
	 */
	public static String GetApiLevel() { return "" + Build.VERSION.SDK_INT; }
	
	/**
	 * Reads the label resource id from the package's own info and resolves it. Any failure falls
	 * back to an empty string, for example a label given as plain text with labelRes 0.
	 */
	public static String GetAppName()
	{
		try {
			PackageManager lPackageManager = _applicationContext.getPackageManager();
			PackageInfo pi = lPackageManager.getPackageInfo(_applicationContext.getPackageName(), 0);
			return _applicationContext.getResources().getString(pi.applicationInfo.labelRes);
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Returns "name|code", such as "1.2.0|15", or an empty string on failure.
	 */
	public static String GetAppVersion()
	{
		try {
			PackageInfo pi = _applicationContext.getPackageManager().getPackageInfo(_applicationContext.getPackageName(), 0);
			return pi.versionName + "|" + pi.versionCode;
		} catch( Exception e ) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static Context GetApplicationContent()
	{
		return _applicationContext;
	}
	
	/**
	 * Width and height joined by '|', such as "1080|2400". Needs SetActivity first.
	 */
	public static String GetDeviceDisplayRect()
	{
		Point size = _activity.GetScreenSize();
		return String.format("%s|%s", size.x, size.y);
	}
	
	/**
	 * Each field is followed by the separator "|,", giving "M|,B|,F". Null fields become empty
	 * strings, so the word "null" never appears in the result.
	 */
	public static String GetDeviceInfo()
	{
		String strMed = Build.MODEL;
		if( strMed == null ) strMed = "";
		String strBrand = Build.BRAND;
		if( strBrand == null ) strBrand = "";
		String strManufacturer = Build.MANUFACTURER;
		if( strManufacturer == null ) strManufacturer = "";
		
		return String.format("%s|,%s|,%s", strMed, strBrand, strManufacturer);
	}
	
	/**
	 * Available bytes at path, integer-divided down to MiB, so 1,572,864,000 bytes gives "1500".
	 * Any error, including a bad path, gives an empty string.
	 */
	public static String GetDiskSpaceFreeSize( String path )
	{
		try {
	    	StatFs iStat = new StatFs( path );
	    	long availSpace = iStat.getAvailableBytes();
	        availSpace /= 1024 * 1024;
			return String.format("%d", availSpace);
		} catch( Throwable e ) {
	
		}
		return "";
	}
	
	public static String GetImei()
	{
		return "";
	}
	
	public static String GetMacAddress()
	{
		return XNetTool.GetMacAddress( _activity );
	}
	
	/**
	 * Returns four whole-MiB figures, "total,avail,threshold,appPss". The int cast truncates each
	 * one.
	 */
	public static String GetMemoryStatus()
	{
		ActivityManager am = (ActivityManager) _applicationContext.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo( mi );
        
        double mAvailMem = mi.availMem / (1024.0 * 1024.0);
        double mThresholdMem = mi.threshold / (1024.0 * 1024.0);
        
        // getProcessMemoryInfo takes an array of pids. One slot holds this process's pid, so
        // minfo_app has exactly one entry.
        int[] pids_app = { 0 };
        double mTotalMem = mi.totalMem / (1024.0 * 1024.0);
        
        ActivityManager.RunningAppProcessInfo myMemoryState = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState( myMemoryState );
        
        pids_app[0]   = myMemoryState.pid;
        Debug.MemoryInfo[] minfo_app = am.getProcessMemoryInfo( pids_app );
        // getTotalPss reports KiB, so a single division by 1024 gives MiB; for example, 204800 KiB
        // becomes 200.
        double mUsedSize_app = minfo_app[0].getTotalPss() / 1024.0;
		return String.format("%d,%d,%d,%d", (int)mTotalMem, (int)mAvailMem, (int)mThresholdMem, (int)mUsedSize_app);
	}
	
	public static int GetNetworkState()
	{
		return 0;
	}
	
	/**
	 * Synchronous counterpart of CallMethod. It returns the activity's answer, or an empty string
	 * when there is no activity or nothing to decode.
	 */
	public static String GetNativeData( String msg )
	{
		if( _activity == null ) {
			return "";
		}
		
		String[] msgArray = MessageDecode( msg );
		if( msgArray == null || msgArray.length == 0 ) {
			return "";
		}
		
		return _activity.OnGetNativeData( msgArray );
	}
	
	public static String GetPackageName()
	{
		try {
			PackageInfo pi = _applicationContext.getPackageManager().getPackageInfo(_applicationContext.getPackageName(), 0);
			return pi.packageName;
		} catch( Exception e ) {
			e.printStackTrace();
		}		
		return "";
	}

	/**
	 * Language and country codes joined with no separator: "en" and "US" give "enUS", and an empty
	 * country gives just "en".
	 */
	public static String GetPreferredLanguage()
	{
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		return language + country;
	}
	
	/**
	 * A new random UUID on every call, so it is not a stable device id.
	 */
	public static String GetUUID()
	{
		return UUID.randomUUID().toString();
	}
	
	public static int GetUnityPlayerViewHeight()
	{
		return _activity.GetUnityViewRect().height();
	}
	
	/**
	 * Probes the asset by opening it and closing it at once. An IOException means the file is
	 * absent.
	 */
	public static boolean IsAssetFileExist( String fileName ) 
	{
		if( _activity == null )
			return false;
		
		AssetManager manager = _activity.getResources().getAssets() ;
		try{
			InputStream file = manager.open( fileName );
			file.close();
			return true;
		}catch( IOException e ){
			
		} 
		return false;
	}
	
	public static void MessageBox( String text, String caption, boolean bLong )
	{
		final String tmpTextRef = new String( text );
		final String tmpCaptionRef = new String( caption );
		// The shown text is "[caption]text", such as "[Error]Disk full". bLong only chooses the
		// toast duration.
		final String captionTextRef = "[" + tmpCaptionRef + "]" + tmpTextRef;
		if( bLong )
		{
			// Toast needs a thread with a Looper, and the caller may have none, so the toast is
			// shown from the main thread's Looper.
			new Handler( Looper.getMainLooper() ).post( new Runnable(){
				public void run(){
					Toast.makeText( _applicationContext, captionTextRef, Toast.LENGTH_LONG ).show();
				}
			});
		}else{
			new Handler( Looper.getMainLooper() ).post( new Runnable(){
				public void run(){
					Toast.makeText( _applicationContext, captionTextRef, Toast.LENGTH_SHORT ).show();
				}
			});
		}
	}
	
	/**
	 * Splits on the token and turns each empty-part marker back into an empty string. Null or
	 * empty input returns null. For example, "Buy{#t#}{null}{#t#}3" decodes to ["Buy", "", "3"]. A
	 * bare trailing empty part would be lost, because String.split drops trailing empty strings.
	 */
	public static String[] MessageDecode( String msg )
	{
		if( msg == null || msg.length() == 0 ) {
			return null;
		}
		
		String[] list = msg.split( _splitTokenReg );
        int length = list.length;
        for( int i=0; i<length; i++ )
        {
            if( list[i].equals(_splitEmpty) ){
                list[i] = "";
            }
        }
        return list;
	}
	
	/**
	 * Joins the handler and params with the token: ("OnX", "a", "b") gives "OnX{#t#}a{#t#}b". With
	 * no params, only the handler is sent. Params are joined as given.
	 */
	public static String MessageEncode( String handler, String...params )
	{
		if( params.length > 0 )
			return handler + _splitToken + String.join(_splitToken, params);
		return handler;
	}
	
	/**
	 * Posts the work to the UI thread of Unity's current activity. An unknown or null type name
	 * makes valueOf throw, and the catch falls back to FULL_SCREEN. The notch result reaches Unity
	 * later as an OnNotchFit message holding the enabled flag, width, height and manufacturer.
	 */
	public static void OnNotchFit( final String strNotchScreenType )
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run()
			{
				NotchScreenType notchScreenType;
				try {
					notchScreenType = NotchScreenType.valueOf( strNotchScreenType );
				} catch( Exception e ) {
					notchScreenType = NotchScreenType.FULL_SCREEN;
				}
				Log.i("yygx", "NotchScreenType=" + notchScreenType.name());
				NotchFit.fit( _activity, notchScreenType, new OnNotchCallBack(){
					@Override
					public void onNotchReady(NotchProperty notchProperty)
					{
						SendMessageToUnity(
								"OnNotchFit",
								Boolean.toString(notchProperty.isNotchEnable()),
								Integer.toString(notchProperty.getNotchWidth()),
								Integer.toString(notchProperty.getNotchHeight()),
								notchProperty.getManufacturer()
						);
					}
				});
				
				_activity.SetWidowAttribute();
			}
		});
	}

	/**
	 * Undoes the notch fitting for the activity, posted to the UI thread.
	 */
	public static void OnNotchFitUnUse()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run()
			{
				NotchFit.fitUnUse( _activity );
			}
		});
	}
	
	public static boolean OpenAppStore( String packageName, String useStore )
	{
		if( _activity == null )
			return false;
		
		String str = "";
		if( packageName == null || packageName.length() == 0 ) {
			packageName = _applicationContext.getPackageName();
	    }
		str += String.format("market://details?id=%s", packageName);
	    Uri uri = Uri.parse( str );
	    if( !XUtil.IsIntentSafe(_activity, uri ) ) {
	    	return false;
	    }
	    
	    try {
		    Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		    
		    if( useStore != null && useStore.length() > 0 ) {
		    	intent.setPackage( useStore );
		    }
	    
		    _activity.startActivity( intent );
	    } catch( Exception e ) {
	    	e.printStackTrace();
	    	return false;
	    }
		
		return true;
	}
	
	/**
	 * Clears notifications already posted through NotificationManager. Alarms set by
	 * SetLocalNotification stay scheduled.
	 */
	public static void RemoveAllLocalNotifications()
	{
		if( _applicationContext == null )
			return;
		
		Log.i("yygx", "--> RemoveAllLocalNotifications");
		
		NotificationManager manager = (NotificationManager) _applicationContext.getSystemService( Context.NOTIFICATION_SERVICE );
		manager.cancelAll();
	}
	
	/**
	 * Rebuilds the PendingIntent with the same request code idx, target class and action as the
	 * scheduling methods, so AlarmManager can match and cancel the alarm. Extras are not part of
	 * that match.
	 */
	public static void RemoveLocalNotification( int idx )
	{
		if( _activity == null )
			return;
    	
    	Log.i("yygx", "--> RemoveLocalNotification");
    	
		AlarmManager manager = (AlarmManager)_activity.getSystemService( Context.ALARM_SERVICE );
		// From API 31 scheduling needs the exact-alarm permission; cancelling does not, so without
		// it the call only logs and still cancels.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms() ) {
			Log.i("Unity", "没有闹钟权限!");
		}
		
		Intent intent = new Intent( _activity, XAlarmReceiver.class );
		// The action must match the scheduled intent for the alarm to be found
		intent.setAction( NOTIFICATION_ACTION );
		PendingIntent intentNotification;
		// From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added.
		// Older levels keep only UPDATE_CURRENT.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
		} else {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		}
		manager.cancel( intentNotification );
	}
	
	/**
	 * Uses the MediaStore path from API 29 on, and the direct file path before that.
	 */
	public static void SavePngToPhoto( String srcPath, String destPath, String showString )
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
			MediaUtil.SavePngToPhoto_Q( srcPath, destPath, showString );
		} else {
			MediaUtil.SavePngToPhoto( srcPath, destPath, showString );
		}
	}
	
	public static void SaveVideoFile( String srcPath, String destPath, String showString )
	{
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
			MediaUtil.SaveVideoFile_Q( srcPath, destPath, showString );
		} else {
			MediaUtil.SaveVideoFile( srcPath, destPath, showString );
		}
	}
	
	/**
	 * Same encoding as SendMessageToUnity, but delivered to the OnCpNativeMessage receiver.
	 */
	public static void SendCpMessageToUnity( String handler, String...params )
	{
		String resultString = MessageEncode( handler, params );
		UnityPlayer.UnitySendMessage( "RehtGame", "OnCpNativeMessage", resultString );
	}
	
	/**
	 * Hands the encoded string to UnitySendMessage, which invokes OnNativeMessage on the named
	 * scene object.
	 */
	public static void SendMessageToUnity( String handler, String...params )
	{
		String resultString = MessageEncode( handler, params );
		UnityPlayer.UnitySendMessage( "RehtGame", "OnNativeMessage", resultString );
	}
	
	public static void SetActivity( XPlayerActivity activity )
	{
		_activity = activity;
	}
	
	public static void SetApplicationContent( Context context )
	{
		_applicationContext = context;
	}
	
	/**
	 * Schedules a one-shot alarm that broadcasts to XAlarmReceiver after delaySec seconds,
	 * carrying title, msg and idx as extras. idx is the request code, so reusing an idx replaces
	 * the earlier alarm and, through UPDATE_CURRENT, its extras. On API 31 and later without
	 * exact-alarm permission, nothing is scheduled.
	 */
	public static void SetLocalNotification( int idx, String title, String msg, int delaySec )
	{
		if( _activity == null )
			return;
    	
    	Log.i("yygx", "--> SetLocalNotification " + idx + "|" + title + " |" + msg + "|" + delaySec );
    	
		AlarmManager manager = (AlarmManager)_activity.getSystemService( Context.ALARM_SERVICE );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms() ) {
			Log.i("Unity", "没有闹钟权限!");
			return;
		}
		
		Intent intent = new Intent( _activity, XAlarmReceiver.class );
		intent.setAction( NOTIFICATION_ACTION );
		// Lets the broadcast reach the receiver even while the app is in the stopped state.
		intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES );
		intent.putExtra( "title", title);
		intent.putExtra( "msg", msg );
		intent.putExtra( "idx", idx );
		
		PendingIntent intentNotification;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
		} else {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		}
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			// The delay is multiplied as a long so it cannot overflow int: 3,000,000 s becomes
			// 3,000,000,000 ms, which is beyond int's maximum.
			manager.setExact( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delaySec * 1000L), intentNotification );
		} else {
			manager.set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delaySec * 1000L), intentNotification );
		}
	}
	
	/**
	 * Like SetLocalNotification, but fires again every repeatSec seconds after the first time.
	 * From API 23, setInexactRepeating lets the system shift those times.
	 */
	public static void SetRepeatLocalNotification( int idx, String title, String msg, int delaySec, int repeatSec )
	{
		if( _activity == null )
			return;
    	
    	Log.i("yygx", "--> SetRepeatLocalNotification " + idx + "|" + title + " |" + msg + "|" + delaySec + "|" + repeatSec );
    	
		AlarmManager manager = (AlarmManager)_activity.getSystemService( Context.ALARM_SERVICE );
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms() ) {
			Log.i("Unity", "没有闹钟权限!");
			return;
		}
	
		Intent intent = new Intent( _activity, XAlarmReceiver.class );
		intent.setAction( NOTIFICATION_ACTION );
		intent.addFlags( Intent.FLAG_INCLUDE_STOPPED_PACKAGES );
		intent.putExtra( "title", title);
		intent.putExtra( "msg", msg );
		intent.putExtra( "idx", idx );
	
		// Interval in milliseconds as a long; for example, 86400 s gives 86,400,000 ms.
		long repeatTime = repeatSec * 1000L;
	
		PendingIntent intentNotification;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT );
		} else {
			intentNotification = PendingIntent.getBroadcast( _activity, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		}
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			manager.setInexactRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delaySec * 1000L), repeatTime, intentNotification );
		} else {
			manager.setRepeating( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (delaySec * 1000L), repeatTime, intentNotification );
		}
	}
	
	/**
	 * Shows the toast on the calling thread, so unlike MessageBox it needs a thread that has a
	 * Looper.
	 */
	public static void ShowToast( String messageText )
	{
		if( _activity == null )
			return;

		Toast.makeText( _applicationContext, messageText, Toast.LENGTH_SHORT ).show();
	}
	
	// ~~ WebView ~ Begin ~~
	public static void WebViewCreate()
	{
		// Each WebView method forwards to the one XWebViewImpl instance, so all of them act on the
		// same view.
		XWebViewImpl.getInstance().createWebView(null, null);
	}
	
	public static void WebViewDestroy()
	{
		XWebViewImpl.getInstance().destroyWebView();
	}
	
	public static void WebViewLoadUrl( String url )
	{
		XWebViewImpl.getInstance().loadUrl( url );
	}
	
	public static void WebViewSetMargins( int left, int top, int right, int bottom )
	{
		XWebViewImpl.getInstance().setWebViewMargins( left, top, right, bottom );
	}
	
	public static void WebViewSetVisibility( boolean visibility )
	{
		XWebViewImpl.getInstance().setWebViewVisibility( visibility );
	}
	// ~~ WebView ~ End ~~
}
