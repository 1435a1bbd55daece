/*
 * Adds game and platform ids to the base device snapshot, read after the base constructor has
 * filled in its fields.
 */
package com.garvobex.seasdk.btcore.common.entity;

import android.content.Context;

import app.core.AppMetaData;
import app.core.ConfigReader;

public class GameDeviceProperties extends BaseDeviceProperties {
	/**
	 * Private and never read outside toString.
	 */
	private String dataAppId;// 数据AppID
	public String terminal;// 运行平台
	public String platformId;// 平台ID
	public String platformIdSecond; //渠道ID

	public GameDeviceProperties (Context context) {
		super(context);
		// Appending "" converts each value to a String.
		dataAppId = AppMetaData.getGameId(context) + "";
		terminal = "0";
		// These ids are read through getConfigValue with the context, while the base class reads
		// btchannelId through getInteger.
		platformId = ConfigReader.getConfigValue(context, "btplatformId") + "";
		platformIdSecond = ConfigReader.getConfigValue(context, "btchannelId") + "";
	}

	@Override
	public String toString () {
		// Lists a subset of the base fields plus the game and platform ids.
		return "DeviceProperties [sdkVersion=" + sdkVersion + ", phoneModel="
				+ phoneModel + ", imei=" + imei
				+ ", gameVersionName "+gameVersionName+", gameVersionNo=" + gameVersionCode + ", density="
				+ density + ", displayScreenWidth=" + displayScreenWidth
				+ ", displayScreenHeight=" + displayScreenHeight
				+ ", networkInfo=" + networkInfo + ", gamepackageName="
                + gamepackageName + ", sdkType=" + sdkType + ", sysVersion="
                + sysVersion + "mac=" + mac + ", dataAppId=" + dataAppId
                + ", terminal=" + terminal + ", platformId=" + platformId
				+ ", platformIdSecond=" + platformIdSecond
				+ ", channelId=" + channelId +   "]";
	}

}
