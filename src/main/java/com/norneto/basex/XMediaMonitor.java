/*
 * Detects new screenshots and reports them through AndroidToUnity. The singleton is first given a
 * context and activity, then addMediaMonitor opens monitoring and startMediaMonitor watches a
 * screenshot-like folder under Pictures or DCIM with an XFileObserver. Each reported file name
 * must pass a name check and a recent-path dedupe; then the newest PNG or JPEG row in MediaStore
 * is read and, after path, age and size checks, "OnSysScreenShot" is sent. Two flags keep the
 * requested state apart from the running state, so monitoring can pause and resume without losing
 * the request.
 */
package com.norneto.basex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class XMediaMonitor 
{
	public static final String LOGTAG = "yygx";
	private static XMediaMonitor _instance;
	private Activity _activity;
	private Context _context;
	private XFileObserver _xObserver;

	private String mPackageName;
	private long mStartWatchTime;
	
	private static final String[] MEDIA_IMAGE_TYPE = new String[] { "image/png" , "image/jpeg"};
	/**
	 * Keywords matched against lowercased file and folder names; indexes 0 to 3 are used directly,
	 * so the array must keep four entries.
	 */
	private static final String[] PATTERN_WORDS = new String[]{"screenshot","screencapture", "screencap" ,"截屏"};
	private static final String[] MEDIA_QUERY_COLUMN = new String[] {MediaStore.Images.ImageColumns.DATA,
		MediaStore.Images.ImageColumns.WIDTH,MediaStore.Images.ImageColumns.HEIGHT,
		MediaStore.Images.ImageColumns.DATE_MODIFIED };
	/**
	 * Static, so it is shared by every instance; it holds recently handled capture paths for
	 * checkHasMatch.
	 */
	private static final ArrayList<String> _matchPathList = new ArrayList<String>();
	

	/**
	 * _bOpenMediaMonitor records that monitoring was requested; _bMediaMonitorRunning records that
	 * the observer was actually started.
	 */
	protected boolean _bOpenMediaMonitor = false;	
	protected boolean _bMediaMonitorRunning = false;
	
	
	
	private boolean checkFileNameMatchPattern(String fileName)
	{
		fileName = fileName.toLowerCase();
		
		// Any .png or .jpg name passes here without a keyword, so the keyword test only decides
		// for other extensions.
		if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
			return true;
		}
		
		if(fileName.contains(PATTERN_WORDS[0]) || fileName.contains(PATTERN_WORDS[1])  || fileName.contains(PATTERN_WORDS[2])  || fileName.contains(PATTERN_WORDS[3])){
			return true;
		}
		return false;
	}
	
	private boolean checkHasMatch(String path){
		if(_matchPathList.contains(path)){			
			return true;
		}		
		
		// Once 15 paths are held the five oldest are dropped before adding, so the list goes from
		// 15 to 11 entries and never exceeds 15.
		if(_matchPathList.size() >= 15){
			for(int i = 0; i < 5; ++i){
				_matchPathList.remove(0);
			}
		}
		
		_matchPathList.add(path);
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.O)
	private Bundle createSqlQueryBundle(String whereClause , String[] whereArgs, String orderBy, int limit , int offset )
	{
		if(whereClause == null  && whereArgs  == null && orderBy == null){
			return null;
		}
		 // 创建一个 bundle 用来存放查询条件
        Bundle queryArgs = new Bundle();
        // 设置 sql 查询条件
        if (whereClause != null) {
            queryArgs.putString(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION, whereClause);
        }
        // 设置查询条件参数
        if (whereArgs != null) {
            queryArgs.putStringArray(android.content.ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, whereArgs);
        }
        // 设置 order
        if (orderBy != null) {
            queryArgs.putString(android.content.ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        // 限定查询行数
		queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + offset);

        return queryArgs;
    }
	
	public static XMediaMonitor instance()
	{
		if (_instance == null)
		{
			synchronized (XMediaMonitor.class)
			{
				_instance = new XMediaMonitor();
			}

		}
		return _instance;
	}
	
	
	private void notifyToUnity(String path, String data  , int width , int height , long modifyTime){
		do
		{
			if(path == null  || data == null){
				break;
			}
			// A path that differs from the newest MediaStore entry is still reported when it
			// contains the lowercased package name. Any other mismatch is dropped. Only an exact
			// match goes through the time and size checks below.
			if(!path.equals(data) && !path.toLowerCase().contains(mPackageName) ){
				break;
			}	
			
			if(path.equals(data)){
				// DATE_MODIFIED is in seconds, so it is scaled to milliseconds. The image must be
				// no older than the watch start and at most 10 seconds old.
				long date = modifyTime * 1000;
				if(date < mStartWatchTime){
					break;
				}
				long dValue = System.currentTimeMillis() - date;
				if(dValue > 10 * 1000){
					break;
				}
				
				XPlayerActivity playerAct = AndroidToUnity.GetActivity();
				if(playerAct == null){
					break;
				}
				Point screenPoint = playerAct.GetScreenSize();
				int sWidth = screenPoint.x;
				int sHeight = screenPoint.y;

				double hRatio = (width * 1.0) / sWidth;
				double vRatio = (height * 1.0) / sHeight;
				int absWidth = Math.abs(sWidth - width);
				int absHeight = Math.abs(sHeight - height);

				// Equal ratios mean the screen's proportions: on a 1080x2340 screen a 1080x2340
				// image (ratio 1.0) is reported but a 540x1170 one (0.5) is dropped. With unequal
				// ratios a 1080x2000 image is dropped because height differs by 340 with width
				// equal, and an image differing in both sides is always dropped.
				if(Math.abs(hRatio - vRatio) <= 0.000001){
					if (hRatio >= 1.8 || hRatio <= 0.5) {
						break;
					}
				}
				else {
					if (absWidth > 0 && absHeight > 0) {
						break;
					} else if (absWidth == 0 && absHeight > 200) {
						break;
					} else if (absHeight == 0 && absWidth > 200) {
						break;
					}
				}
			}
			
			AndroidToUnity.SendMessageToUnity("OnSysScreenShot");
		}while(false);

	}

	
	private  void queryImageInfo(String path)
	{
		Cursor cursor = null;		
		Uri uri = MediaStore.Files.getContentUri("external");	
		
		try
		{
			ContentResolver contentResolver = _context.getContentResolver();
			// On this pre-Q path the sort-order string carries "limit 1", so only the newest image
			// row by _id is read.
			cursor = contentResolver.query(uri , MEDIA_QUERY_COLUMN, "media_type=1 AND (mime_type=? or mime_type=?)",MEDIA_IMAGE_TYPE, "_id DESC limit 1 ");
			if (cursor == null) {
				return;
			}
			if (cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]));
				int imgWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]));				
				int imgHeight = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]));
				long dateModify = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]));
				notifyToUnity(path, data  , imgWidth , imgHeight  , dateModify);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.O)
	private  void queryImageInfo_P(String path)
	{
		Cursor cursor = null;		
		Uri uri = MediaStore.Files.getContentUri("external");		
		
		try
		{
			// From Q on, the same newest-row query passes its limit through a query Bundle
			// instead.
			Bundle bundle = createSqlQueryBundle("media_type=1 AND (mime_type=? or mime_type=?)",MEDIA_IMAGE_TYPE, "_id DESC", 1 ,0 );
			ContentResolver contentResolver = _context.getContentResolver();
			cursor = contentResolver.query(uri , MEDIA_QUERY_COLUMN, bundle,null);
			if (cursor == null) {
				return;
			}
			if (cursor.moveToFirst()) {
				String data = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[0]));
				int imgWidth = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[1]));				
				int imgHeight = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[2]));
				long dateModify = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_QUERY_COLUMN[3]));
				notifyToUnity(path, data  , imgWidth , imgHeight  , dateModify);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
	}
	
	

	private void startMonitor(){
		try
		{
			File path = null;
			if(_context != null)
			{
				mPackageName = _context.getPackageName();
			}

			if(mPackageName == null)
			{
				mPackageName = "";
			}
			mPackageName = mPackageName.toLowerCase();

			// The observer and its listener are built once; later starts reuse them after
			// stopMonitor.
			if (_xObserver == null)
			{
				path = findScreenShotFile(Environment.DIRECTORY_PICTURES);
				if(path == null)
				{
					path = findScreenShotFile(Environment.DIRECTORY_DCIM);
				}

				if (path != null){
					// The trailing separator lets the listener append the bare file name to form a
					// full path.
					_xObserver = new XFileObserver(path + File.separator);
					_xObserver.setListener(name ->{
						if(!checkFileNameMatchPattern(name)){
							return;
						}
						String sCaptureFilePath = _xObserver.getObserverPath() + name;
						if(checkHasMatch(sCaptureFilePath)){
							return;
						}
						try 
						{
							if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
								queryImageInfo_P(sCaptureFilePath);
							}
							else{
								queryImageInfo(sCaptureFilePath);
							}
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					});
				}
			}
			if(_xObserver != null){
				_xObserver.startWorking();
				// The watch start is taken after watching begins, so files modified earlier fail
				// the age check in notifyToUnity.
				mStartWatchTime = System.currentTimeMillis();
			}
		}
		catch(Exception e){
			Log.i(LOGTAG, "error " + e.getMessage());
		}
		
	}
	
	private void stopMonitor(){
		try
		{
			if(_xObserver != null){
				_xObserver.stopWorking();
			}
		}
		catch(Exception e){
			Log.i(LOGTAG, "error " + e.getMessage());
		}
		
	}
	
	public boolean IsInitialized()
	{
		return _context != null && _activity != null;
	}
	
	public void SetContext(Context context,Activity activity)
	{
		_context = context;
		_activity = activity;
	}
	
	public void addMediaMonitor()
	{
		if(_bOpenMediaMonitor){
			return;
		}
		_bOpenMediaMonitor = true;
		startMediaMonitor();
	}
	
	/**
	 * Returns null when listFiles gives null or nothing matches. Names are lowercased and stripped
	 * of '-', ' ' and '_' before matching, so "Screen_Shots" becomes "screenshots" and matches the
	 * first keyword. Hidden folders are skipped, and the first match wins.
	 */
	public File findScreenShotFile(String folder){

		File rootDir = Environment.getExternalStoragePublicDirectory(folder);
		File[] child = rootDir.listFiles();
		if(child != null  ){
			for(File file : child){
				if(file.isDirectory()){
					String folderName = file.getName();
					if (!folderName.startsWith(".")){
						folderName = folderName.toLowerCase().replace("-", "").replace(" ","").replace("_","") ;
						if (folderName.contains(PATTERN_WORDS[0]) || folderName.contains(PATTERN_WORDS[1]) ||
							folderName.contains(PATTERN_WORDS[2]) || folderName.contains(PATTERN_WORDS[3])){
							return file;
						}
					}
					
				}
			}
		}
		return null;
	}

	
	public void removeMediaMonitor()
	{
		if(!_bOpenMediaMonitor){
			return;
		}
		_bOpenMediaMonitor = false;
		stopMediaMonitor();
	}
	
	public void startMediaMonitor() {
		if(!_bOpenMediaMonitor){
			return;
		}
		// SetContext must come first because _activity is used directly. Starting happens only
		// when XUtil.IsAppAlive is positive; otherwise the open flag stays set, so a later call
		// can still start it.
		int iRunning = XUtil.IsAppAlive(_activity, _activity.getPackageName());
		if (iRunning <= 0) {
			return;
		}
		
		if(!_bMediaMonitorRunning){
			_bMediaMonitorRunning = true;	
			startMonitor();
		}
		
	}

	/**
	 * Stops the observer but leaves _bOpenMediaMonitor set, so startMediaMonitor can restart it;
	 * removeMediaMonitor clears both.
	 */
	public void stopMediaMonitor() {
		if(_bMediaMonitorRunning){
			_bMediaMonitorRunning = false;
			stopMonitor();
		}
	}

}
