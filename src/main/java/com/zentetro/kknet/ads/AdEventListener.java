/*
 * Base callback class with empty default handlers, so subclasses override only what they need.
 * Both request and failure callbacks forward their type string to onAdEvent.
 */
package com.zentetro.kknet.ads;

/**
 * 广告事件监听器
 */
public abstract class AdEventListener {

  /**
   * 当广告加载成功时被调度这个事件
   */
  public void onAdLoaded(){};

  /**
   * 当广告加载请求时被调度这个事件
   */
  public void onAdRequested(String type) {
    onAdEvent(type);
  }
  /**
   * 当广告加载失败时被调度这个事件
   */
  public void onAdFailed(String type) {
    onAdEvent(type);
  }
  /**
   * 当广告被点击时被调度这个事件
   */
  public void onAdClicked(){};
  /**
   * 当广告被关闭时被调度这个事件
   */
  public void onAdClosed(){};
  /**
   * 当广告展示时被调度这个事件
   */
  public void onAdImpression(){};

  /**
   * Receives the type string from both onAdRequested and onAdFailed, so overriding it covers both
   * events at once.
   */
  public void onAdEvent(String type){}//广告事件预留接口

}
