/*
 * Reports the device's network as short strings: a connection label from the active network and an
 * IPv4 address from the local interfaces. getNetworkType defers to isWifi first and otherwise maps
 * the mobile subtype to a generation; getIpAddress walks the interfaces without using the Context.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil
{
	public static String getNetworkType(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null)
		{

			// No active network at all; the same label is returned below for mobile subtypes the
			// switch does not list.
			return "unknow";
		}

		String baseBand = "unknow";

		if (isWifi(context))
		{
			return "WIFI";
		}
		else
		{
			// Example: an LTE subtype yields "4G" and HSDPA yields "3G", while a subtype with no
			// case, such as HSUPA, falls through and returns "unknow".
			int networkType = info.getSubtype();
			switch (networkType)
			{
			case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g ///移动2g 
			case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
			case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g 
				baseBand = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g 
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g 
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				baseBand = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				baseBand = "4G";
				break;
			}
		}

		return baseBand;

	}

	public static boolean isWifi(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Any active non-Wi-Fi network, or none, gives false.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null)
		{
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * The first IPv4 address of an active interface other than loopback, or "" when there is none.
	 */
	public static String getIpAddress(Context context)
	{
		try
		{
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				for (InetAddress address : Collections.list(nif.getInetAddresses()))
				{
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
					{
						return address.getHostAddress();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while listing interfaces is printed, and the method falls back to "".
			e.printStackTrace();
		}
		return "";
	}
}
