/*
 * Collects the device, app and user values sent as headers with every request. init captures the
 * fixed values: package, build details, device and Android ids, SDK version, sign method,
 * encryption version and the version code of another installed package. The remaining values are
 * read live from SdkConfig, AuthStorage and InstallationId on each getter call. toBundle turns the
 * whole set into header name/value pairs and computes a fresh signature and timestamp on every
 * call. init must run before toBundle, because getSdkCode calls replace on sdkVersion, which only
 * init sets.
 */
package app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import com.garvevio.opensdk.util.CheckUtil;
import com.garvevio.opensdk.util.InstallationId;
import com.garvevio.opensdk.util.Sanitizer;
import com.garvevio.opensdk.util.SdkConfig;
import com.garvevio.opensdk.util.SdkUtils;
import com.garvevio.opensdk.util.UrlConfig;

import app.auth.AuthStorage;

/**
 * 获取 http 请求的公共参数。
 */
public class CommonParams {

  private String androidId;
  /**
   * Defaults to empty, so X-Channel-Name is sent as an empty string unless setChannelName is
   * called.
   */
  private String channelName = "";
  private String device;
  private String deviceId;
  private String deviceModel;
  private String deviceOs;
  private String packageId;
  private String sdkVersion;
  /**
   * Default sign method; getSignAlgorithm maps it to SHA256withRSA.
   */
  private String signMethod = "sha256";
  /**
   * Written by sign() and read by getTime, so it holds the timestamp of the last signature.
   */
  private String time;
  private String fingerprint;
  private String manufacturer;
  /**
   * Stays null when the package named by UrlConfig.garveVioPackage is not installed.
   */
  private String garveVioVersion;
  /**
   * Boxed so that null can mean "no X-Enc-Version header".
   */
  private Integer encVersion;
  private String osVersion;

  public String getLastParams() {
    return AuthStorage.getLastParams();
  }

  public CommonParams() {
  }

  public String getLocale() {
    return SdkConfig.getLanguage();
  }

  public void setSignMethod(String signMethod) {
    this.signMethod = signMethod;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public String getPackageId() {
    return packageId;
  }

  public String getPlayId() {
    return SdkConfig.getSettings().getUserId();
  }

  public String getGarveVioVersion() {
    return garveVioVersion;
  }

  public String getGarveVioParams() {
    return AuthStorage.getGarveVioParams();
  }

  public String getGarveVioUuid() {
    return AuthStorage.getGarveVioUuid();
  }

  /**
   * Removes every dot from the version, so "2.2.0" becomes "220".
   */
  public String getSdkCode() {
    return sdkVersion.replace(".", "");
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  /**
   * Takes the current time in milliseconds, stores it so that X-Time matches the signature, then
   * signs six device headers together with that same time through SdkUtils.signParams.
   */
  public String sign() {
    long time = System.currentTimeMillis();
    setTime(String.valueOf(time));

    Map<String, Object> params = new HashMap<>();
    // 放入需要排序做签名的值。
    params.put("X-Package-Id", this.getPackageId());
    params.put("X-Device-Model", this.getDeviceModel());
    params.put("X-Device-Id", this.getDeviceId());
    params.put("X-Device-UUID", this.getUuid());
    params.put("X-Device-OS", this.getDeviceOs());
    params.put("X-Device", this.getDevice());
    return SdkUtils.signParams(params, time);
  }

  /**
   * Lowercases the method name for the X-Sign-Method header, so "SHA256" is sent as "sha256".
   */
  public String getSignMethodName() {
    return this.signMethod.toLowerCase();
  }

  /**
   * Only the exact lowercase "sha256" selects SHA256withRSA; any other value, including "SHA256",
   * gives SHA1withRSA.
   */
  public String getSignAlgorithm() {
    if ("sha256".equals(this.signMethod)) {
      return "SHA256withRSA";
    }
    return "SHA1withRSA";
  }

  public String getTime() {
    return time;
  }

  public String getUserToken() {
    return SdkConfig.getSettings().getUserToken();
  }

  public String getAdid() {
    return AuthStorage.getAdid();
  }


  /**
   * Stores the package version code as decimal text for the X-GarveVio-Version header.
   */
  public void setGarveVioVersion(int garveVioVersion) {
    this.garveVioVersion = String.valueOf(garveVioVersion);
  }

  /**
   * 初始化公共请求参数。
   *
   * @param context 安卓端配置上下文。
   * @param signMethod 签名方式，例如: sha256
   */
  public void init(Context context, String signMethod) {
    // Sanitizer is applied to model, device id, OS release and device name; the Android id,
    // manufacturer and fingerprint are stored without it.
    setPackageId(context.getPackageName());
    setDeviceModel(Sanitizer.sanitize(Build.MODEL));
    setDeviceId(Sanitizer.sanitize(SdkUtils.getDeviceId(context)));
    setDeviceOs(Sanitizer.sanitize(Build.VERSION.RELEASE));
    setDevice(Sanitizer.sanitize(Build.DEVICE));
    setAndroidId(SdkUtils.getAndroidId(context));
    // Fixed SDK version; getSdkCode derives "220" from it.
    setSdkVersion("2.2.0");
    setSignMethod(signMethod);
    setManufacturer(Build.MANUFACTURER);
    setFingerprint(Build.FINGERPRINT);
    setOsVersion(Build.VERSION.SDK_INT + "");
    // SdkConfig.encVersion is copied once. If it is null, encVersion stays null and X-Enc-Version is later
    // omitted.
    Integer encVersion = SdkConfig.encVersion;
    if (encVersion != null) {
      setEncVersion(encVersion);
    }
    try {
      // Looks up an installed package whose name is UrlConfig.garveVioPackage. If it is absent,
      // garveVioVersion stays null.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(UrlConfig.garveVioPackage, 0);
      if (packageInfo != null) {
        setGarveVioVersion(packageInfo.versionCode);
      }
    } catch (PackageManager.NameNotFoundException e) {
      // The missing-package exception is only printed, so init still completes with
      // garveVioVersion left null.
      e.printStackTrace();
    }
  }

  public void setEncVersion(Integer encVersion) {
    this.encVersion = encVersion;
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public String getAndroidId() {
    return androidId;

  }

  public void setChannelName(String channelName) {
    this.channelName = channelName;
  }

  public String getChannelName() {
    return channelName;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public String getDevice() {
    return device;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceModel(String deviceModel) {
    this.deviceModel = deviceModel;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public void setDeviceOs(String deviceOs) {
    this.deviceOs = deviceOs;
  }

  public String getDeviceOs() {
    return deviceOs;
  }

  public void setFingerprint(String fingerprint) {
    this.fingerprint = CheckUtil.asString(fingerprint);
  }

  public String getUuid() {
    return InstallationId.getInstallationId();
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = CheckUtil.asString(manufacturer);
  }

  public Integer getEncVersion() {
    return encVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  public void setPackageId(String packageId) {
    this.packageId = packageId;
  }


  /**
   * Builds the full header set from the current field values plus values read live at call time.
   */
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("X-Package-Id", this.getPackageId());
    bundle.putString("X-Channel-Name", this.getChannelName());
    bundle.putString("X-Device-Model", this.getDeviceModel());
    bundle.putString("X-Device-Id", this.getDeviceId());
    bundle.putString("X-Device-UUID", this.getUuid());
    bundle.putString("X-Device-OS", this.getDeviceOs());
    bundle.putString("X-Device", this.getDevice());
    bundle.putString("X-Locale", this.getLocale());
    bundle.putString("X-ADID", this.getAdid());
    bundle.putString("X-Android-Id", this.getAndroidId());
    bundle.putString("X-SDK-Version", this.getSdkVersion());
    bundle.putString("X-SDK-Code", this.getSdkCode());
    bundle.putString("X-User-Token", this.getUserToken());
    bundle.putString("X-GarveVio-Params", this.getGarveVioParams());
    bundle.putString("X-GarveVio-UUID", this.getGarveVioUuid());
    bundle.putString("X-Os-Version", this.getOsVersion());
    bundle.putString("X-Play-Id", this.getPlayId());
    bundle.putString("X-Sign-Method", this.getSignMethodName());
    bundle.putString("X-Last-Params", this.getLastParams());
    bundle.putString("X-Manufacturer", this.getManufacturer());
    bundle.putString("X-Fingerprint", this.getFingerprint());
    bundle.putString("X-GarveVio-Version", this.getGarveVioVersion());
    // sign() sets time, so X-Time must be read after X-Sign; reading it first would send the
    // previous call's time, or null on the first call.
    bundle.putString("X-Sign", this.sign());
    bundle.putString("X-Time", this.getTime());
    // Added as an int and only when present, so the header is absent rather than empty when
    // encVersion is null.
    if (CheckUtil.isNotNull(this.getEncVersion())) {
      bundle.putInt("X-Enc-Version", this.getEncVersion());
    }
    return bundle;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

}
