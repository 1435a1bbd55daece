/*
 * Returns the device's Wi-Fi MAC address as a colon-separated string, choosing the source by API
 * level: WifiInfo below M, the wlan0 sysfs file on M, and the wlan0 network interface from N on.
 * StringMacDefault is the fallback when a source gives nothing.
 */
package com.norneto.basex;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class XNetTool
{
	public final static String StringMacDefault = "02:00:00:00:00:00";
	
	public static String GetMacAddress(Context pContext)
	{
	    if (pContext == null)
	    {
	        return StringMacDefault;
	    }
	    String strMAC = StringMacDefault;
	    int iCurrentApiLevel = Build.VERSION.SDK_INT;
	    if (iCurrentApiLevel < Build.VERSION_CODES.M)
	    {
	        strMAC = GetMacDefault(pContext);
	    }
	    else if (iCurrentApiLevel < Build.VERSION_CODES.N)
	    {
	        strMAC = GetMacFromFile();
	    }
	    else
	    {
	        strMAC = GetMacFromHardware();
	    }
	    return strMAC;
	}
	
	/**
	 * Upper-cases a non-empty address in the English locale; it returns null, not the default,
	 * when getConnectionInfo yields nothing.
	 */
	private static String GetMacDefault(Context pContext)
	{
	    if (pContext == null)
	    {
	        return StringMacDefault;
	    }

	    String strMac = null;
	 
	    WifiManager wifi = (WifiManager) pContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    if(wifi==null)
	    {
	        return StringMacDefault;
	    }
	    WifiInfo info = null;
	 
	    try
	    {
	        info = wifi.getConnectionInfo();
	    }
	    catch (Exception e)
	    {
	        Log.e("GetMacAddress", "", e);
	    }
	    if (info == null)
	    {
	        return null;
	    }
	 
	    strMac = info.getMacAddress();
	    if (!TextUtils.isEmpty(strMac))
	    {
	        strMac = strMac.toUpperCase(Locale.ENGLISH);
	    }
	    return strMac;
	}
	
	private static String GetMacFromFile()
	{
	    String strMac = StringMacDefault;
	    // The file's first line is returned as read; an IOException leaves the default in place.
	    try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address"))))
	    {
	        strMac = reader.readLine();
	    }
	    catch (IOException e)
	    {
	        Log.e("GetMacAddress", "", e);
	    }
	 
	    return strMac;
	}

	public static String GetMacFromHardware()
	{
	    try
	    {
	        List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
	        for (NetworkInterface nif : all)
	        {
	            // Only the interface named wlan0, in any case, is used; without one the loop ends
	            // and the default is returned.
	            if (!"wlan0".equalsIgnoreCase(nif.getName()))
	            {
	                continue;
	            }
	            byte[] macBytes = nif.getHardwareAddress();
	            if (macBytes == null)
	            {
	                // An interface with no hardware address gives an empty string rather than the
	                // default.
	                return "";
	            }
	 
	            StringBuilder macBuilder = new StringBuilder();
	            for (byte b : macBytes)
	            {
	                // Formatter prints a negative byte as unsigned, so bytes {0x0A, 0xAB} build
	                // "0A:AB:", and the trailing colon is then removed to give "0A:AB".
	                macBuilder.append(String.format("%02X:", b));
	            }
	 
	            if (macBuilder.length() > 0)
	            {
	                macBuilder.deleteCharAt(macBuilder.length() - 1);
	            }
	            return macBuilder.toString();
	        }
	    }
	    catch (Exception e)
	    {
	        Log.e("GetMacAddress", "", e);
	    }
	    return StringMacDefault;
	}
}
