/*
 * Holds ad settings that Gson fills from JSON, where each @SerializedName key such as ad_limit or
 * app_open_id maps onto a field. Most entries are a single ad unit id string per placement. App
 * open and interstitial ids are arrays holding several ids. Getters return fields as stored, a
 * subset of fields also has setters for changing values after parsing, and toString prints every
 * field with the arrays expanded.
 */
package com.zentetro.kknet.ads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class AdConfig implements Serializable {
  /**
   * Mapped from ad_limit and read through isAdLimit; with the implicit no-arg constructor, an
   * absent key leaves it false.
   */
  @SerializedName("ad_limit")
  private boolean isAdLimit; // 是否限制广告


  private int version;

  /**
   * Array of app open unit ids; it stays null, not empty, when the key is missing from the JSON.
   */
  @SerializedName("app_open_id")
  private String[] appOpenId;

  /**
   * Array of interstitial unit ids, with the same null-when-missing behaviour as appOpenId.
   */
  @SerializedName("inter_id")
  private String[] interId;

  @SerializedName("native_connect_on")
  private String nativeConnectOn;

  @SerializedName("native_connect_off")
  private String nativeConnectOff;

  @SerializedName("native_exit")
  private String nativeExit;

  @SerializedName("native_reward")
  private String nativeReward;

  @SerializedName("native_reward_success")
  private String nativeRewardSuccess;

  @SerializedName("organic_reward_id")
  private String organicRewardId; // 奖励激励屏

  @SerializedName("organic_inter_id")
  private String organicInterId;



  @SerializedName("native_hot_start")
  private String nativeHotStart; // 热启动原生广告

  @SerializedName("reward_four_hour")
  private String rewardFourHour;


  @SerializedName("limit_banner")
  private String limitBannerId;


  @SerializedName("speed_test_native")
  private String speedTestNativeId;

  @SerializedName("check_network_native")
  private String checkNetworkNativeId; // 检测网络原生广告


  public boolean isAdLimit() {
    return isAdLimit;
  }



  public int getVersion() {
    return version;
  }

  /**
   * Returns the stored array itself, so changes a caller makes to its elements are seen by every
   * other holder of this config.
   */
  public String[] getAppOpenId() {
    return appOpenId;
  }

  public String[] getInterId() {
    return interId;
  }

  public String getNativeConnectOn() {
    return nativeConnectOn;
  }

  public String getNativeConnectOff() {
    return nativeConnectOff;
  }

  public String getNativeExit() {
    return nativeExit;
  }

  public String getNativeReward() {
    return nativeReward;
  }


  public String getNativeRewardSuccess() {
    return nativeRewardSuccess;
  }

  public String getOrganicRewardId() {
    return organicRewardId;
  }

  public String getOrganicInterId() {
    return organicInterId;
  }

  public String getNativeHotStart() {
    return nativeHotStart;
  }

  public String getRewardFourHour() {
    return rewardFourHour;
  }

  public String getLimitBannerId() {
    return limitBannerId;
  }

  public String getSpeedTestNativeId() {
    return speedTestNativeId;
  }

  public String getCheckNetworkNativeId() {
    return checkNetworkNativeId;
  }

  /**
   * Only seven fields have setters; the ad limit flag, version, both id arrays, the connect on and
   * off ids, the exit id, the four-hour reward id and the limit banner id have no setter here.
   */
  public void setCheckNetworkNativeId(String checkNetworkNativeId) {
    this.checkNetworkNativeId = checkNetworkNativeId;
  }

  public void setNativeHotStart(String nativeHotStart) {
    this.nativeHotStart = nativeHotStart;
  }

  public void setNativeReward(String nativeReward) {
    this.nativeReward = nativeReward;
  }

  public void setNativeRewardSuccess(String nativeRewardSuccess) {
    this.nativeRewardSuccess = nativeRewardSuccess;
  }

  public void setOrganicInterId(String organicInterId) {
    this.organicInterId = organicInterId;
  }

  public void setOrganicRewardId(String organicRewardId) {
    this.organicRewardId = organicRewardId;
  }

  public void setSpeedTestNativeId(String speedTestNativeId) {
    this.speedTestNativeId = speedTestNativeId;
  }

  /**
   * Arrays.toString prints each array's elements, or null for a missing array; string fields are
   * wrapped in quotes, so a missing one shows as 'null'.
   */
  @Override
  public String toString() {
    return "AdConfig{" +
        "isAdLimit=" + isAdLimit +
        ", version=" + version +
        ", appOpenId=" + Arrays.toString(appOpenId) +
        ", interId=" + Arrays.toString(interId) +
        ", nativeConnectOn='" + nativeConnectOn + '\'' +
        ", nativeConnectOff='" + nativeConnectOff + '\'' +
        ", nativeExit='" + nativeExit + '\'' +
        ", nativeReward='" + nativeReward + '\'' +
        ", nativeRewardSuccess='" + nativeRewardSuccess + '\'' +
        ", nativeHotStart='" + nativeHotStart + '\'' +
        ", rewardFourHour='" + rewardFourHour + '\'' +
        ", limitBannerId='" + limitBannerId + '\'' +
        ", speedTestNativeId='" + speedTestNativeId + '\'' +
        ", checkNetworkNativeId='" + checkNetworkNativeId + '\'' +
        ", organicRewardId='" + organicRewardId + '\'' +
        ", organicInterId='" + organicInterId + '\'' +
        '}';
  }
}
