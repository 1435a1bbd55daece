/*
 * Copies a PNG image or a video into the device's shared media. There is one variant for storage
 * before API 29, which writes direct files under external storage and then sends a media-scanner
 * broadcast. The other variant, for API 29 and later, inserts a MediaStore row and writes the data
 * into its output stream. AndroidToUnity picks the variant by API level. Each method needs
 * AndroidToUnity's activity and does its work in a Runnable on that activity's UI thread, so the
 * call returns before the copy ends. The PNG methods report the outcome to Unity as
 * OnSavePngToPhoto "true" or "false".
 */
package com.norneto.basex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtil {

	/**
	 * destPath is appended to the external storage root, so it should begin with a separator, such
	 * as "/Pictures/a.png".
	 */
	public static void SavePngToPhoto( final String srcPath, final String destPath, final String showString )
	{
		final Activity activity = AndroidToUnity.GetActivity();
		if( activity == null )
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean savePhoto = false;
				
				Bitmap image = null;
				FileOutputStream out = null;
				try
				{
					// decodeFile returns null for a missing or undecodable file. The compress call
					// below then throws, and the catch leaves savePhoto false.
					image = BitmapFactory.decodeFile( srcPath );
					File file = new File(Environment.getExternalStorageDirectory() + destPath);
					File destDir = new File( file.getParent() );
					if( !destDir.exists() ){
						destDir.mkdirs();
					}
					out = new FileOutputStream( file );
					image.compress( Bitmap.CompressFormat.PNG, 100, out );
					out.flush();
					savePhoto = true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				// The close runs outside the first try, so the stream is released after a failure
				// too. A close error also marks the save as failed.
				try{
					if( out != null ){
						out.close();
					}
				}catch( Exception e )
				{
					e.printStackTrace();
					savePhoto = false;
				}
				// Frees the bitmap's pixel memory now instead of waiting for garbage collection.
				if( image != null ) image.recycle();
				
				// The scan request is sent even on failure, so that path is re-read either way.
				activity.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory() + destPath) ) );
				if( savePhoto && showString != null && !showString.isEmpty() ) {
					Toast.makeText( activity, showString, Toast.LENGTH_SHORT).show();
				}
				
				AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto", String.valueOf(savePhoto));
			}
		});
	}
	
	/**
	 * Only the last segment of destPath becomes the display name: "/DCIM/shot.png" gives
	 * "shot.png", and the rest of the path plays no part.
	 */
	public static void SavePngToPhoto_Q( final String srcPath, final String destPath, final String showString )
	{
		final Activity activity = AndroidToUnity.GetActivity();
		if( activity == null )
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean savePhoto = false;
				ContentValues values = new ContentValues();
				String displayName = destPath;
				int pos = displayName.lastIndexOf("/");
				if( pos >= 0 ) {
					displayName = displayName.substring( pos + 1 );
				}
				values.put( MediaStore.MediaColumns.DISPLAY_NAME, displayName );
				values.put( MediaStore.MediaColumns.MIME_TYPE, "image/png" );
				
				Bitmap image = null;
				OutputStream out = null;
				try
				{
					image = BitmapFactory.decodeFile( srcPath );
					// The new image row is created in the shared images collection before any data
					// is written to its stream.
					Uri uri = activity.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values );
					out = activity.getContentResolver().openOutputStream( uri );
					
					image.compress( Bitmap.CompressFormat.PNG, 100, out );
					
					activity.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri ) );
					
					savePhoto = true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				try{
					if( out != null ){
						out.close();
					}
				}catch( Exception e )
				{
					e.printStackTrace();
					savePhoto = false;
				}
				if( image != null ) image.recycle();
				
				if( savePhoto && showString != null && !showString.isEmpty() ) {
					Toast.makeText( activity, showString, Toast.LENGTH_SHORT).show();
				}
				
				AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto", String.valueOf(savePhoto));
			}
		});
	}
	
	/**
	 * Copies the file to the public DCIM directory with destPath appended. Empty paths or a
	 * missing or unreadable source end the task with no toast.
	 */
	public static void SaveVideoFile( final String srcPath, final String destPath, final String showString )
	{
		final Activity activity = AndroidToUnity.GetActivity();
		if( activity == null )
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean saveVideo = false;
				
				if( srcPath == null || srcPath.isEmpty() ) return;
				if( destPath == null || destPath.isEmpty() ) return;
				
				String dir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM ).toString();
				if( dir == null || dir.isEmpty() ) return;
				
				File srcFile = new File(srcPath);
				File destFile = new File(dir+destPath);
				
				InputStream in = null;
				OutputStream out = null;
				try
				{
					if( !srcFile.exists() ) return;
					if( !srcFile.isFile() ) return;
					if( !srcFile.canRead() ) return;
					
					// An existing destination is deleted first, so the copy starts from a fresh
					// file.
					if( destFile.exists() ) {
						destFile.delete();
					}
					
					File destDir = new File( destFile.getParent() );
					if( !destDir.exists() ){
						destDir.mkdirs();
					}
					
					in = new FileInputStream( srcPath );
					out = new FileOutputStream( destFile );
					int length;
					byte[] buffer = new byte[1024];
					// Copies in 1 KiB chunks until read returns -1 at end of file.
					while( (length = in.read(buffer)) != -1 ){
						out.write( buffer, 0, length );
					}
					out.flush();
					in.close();
					saveVideo = true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				try{
					if( in != null ){
						in.close();
					}
					if( out != null ){
						out.close();
					}
					
					// A failed copy removes the partial destination file.
					if( !saveVideo && destFile.exists() ) {
						destFile.delete();
					}
				}catch( Exception e )
				{
					e.printStackTrace();
					saveVideo = false;
				}
				
				// Requests a scan of the whole DCIM directory, not only the new file.
				activity.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dir) ) );
				if( saveVideo && showString != null && !showString.isEmpty() ) {
					Toast.makeText( activity, showString, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Video counterpart of SavePngToPhoto_Q. It uses the video/mp4 type and streams the source
	 * file into the new row in 1 KiB chunks.
	 */
	public static void SaveVideoFile_Q( final String srcPath, final String destPath, final String showString )
	{
		final Activity activity = AndroidToUnity.GetActivity();
		if( activity == null )
			return;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				boolean saveVideo = false;
				ContentValues values = new ContentValues();
				String displayName = destPath;
				int pos = displayName.lastIndexOf("/");
				if( pos >= 0 ) {
					displayName = displayName.substring( pos + 1 );
				}
				values.put( MediaStore.MediaColumns.DISPLAY_NAME, displayName );
				values.put( MediaStore.MediaColumns.MIME_TYPE, "video/mp4" );
				
				OutputStream out = null;
				InputStream in = null;
				try
				{
					File srcFile = new File(srcPath);
					if( !srcFile.exists() ) return;
					if( !srcFile.isFile() ) return;
					if( !srcFile.canRead() ) return;
					
					Uri uri = activity.getContentResolver().insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values );
					out = activity.getContentResolver().openOutputStream( uri );
					
					in = new FileInputStream( srcPath );
					int length;
					byte[] buffer = new byte[1024];
					while( (length = in.read(buffer)) != -1 ){
						out.write( buffer, 0, length );
					}
					out.flush();
					
					activity.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri ) );
					
					saveVideo = true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				
				// Input and output are closed in separate try blocks, so an error closing one
				// still lets the other close. Only an output close error marks the save as failed.
				try{
					if( in != null ){
						in.close();
					}
				}catch( Exception e )
				{
					e.printStackTrace();
				}
				
				try{
					if( out != null ){
						out.close();
					}
				}catch( Exception e )
				{
					e.printStackTrace();
					saveVideo = false;
				}
				
				if( saveVideo && showString != null && !showString.isEmpty() ) {
					Toast.makeText( activity, showString, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
