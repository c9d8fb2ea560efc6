/*
 * Loads, caches and shows app open ads as a process-wide singleton that is also registered for
 * activity lifecycle callbacks. init must run first, storing the Application used by every load
 * and the activity class that triggers showing. Whenever an activity of that class starts,
 * showAdIfReady shows the first cached ad, or calls loadAd when none is usable. loadAd requests
 * every app open unit id from AdManager through one shared callback. Loading and showing only go
 * ahead while the VPN state is Connected, and a dismissed or failed ad clears the whole cache and
 * starts a fresh load.
 */
package com.zentetro.kknet.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zentetro.kknet.KKNetApp;
import com.zentetro.kknet.VpnState;
import com.zentetro.kknet.util.common.LogUtil;
import com.zentetro.kknet.util.common.UserInfoHelper;
import com.zentetro.kknet.analytics.tracker.AnalyticsTracker;
import com.zentetro.kknet.regions.ServerHelper;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.MMKVStore;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import prefs.flags.OnceFlags;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏广告管理
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

  /**
   * Set true in onAdShowedFullScreenContent and false on dismissal or show failure; while it is
   * true, showAdIfReady only reloads.
   */
  public static boolean appOpenShowing;

  public static final String TAG = "AppOpenManager";

  private Application application;

  private Activity currentActivity;

  // Target Activity class that the ad is shown in
    private Class<?> targetActivityClass;


  public interface OpenListener{
    void onAdDismissed();
  }

  private OpenListener listener;

  /**
   * Maps ad unit id to loaded ad in insertion order; an id maps to null from the moment its load
   * is issued until its ad arrives, and isAdAvailable skips null values.
   */
  private Map<String, AppOpenAd> loadedAds = new LinkedHashMap<>();

  /**
   * Snapshot of AdManager's app open ids taken on each loadAd; showAdIfReady walks it in this
   * order to choose which cached ad to show.
   */
  private List<String> adUnitIds = new ArrayList<>();


    /**
     * Set before requests go out and cleared by any success or failure callback, so the first unit
     * to finish re-enables loading while others may still be pending.
     */
    public boolean isLoading = false;

    /**
     * Epoch millis of the latest successful load of any unit; isAdAvailable measures freshness for
     * all cached ads from this one value.
     */
    private long lastLoadTime = 0;


  // 单例模式
  private static class SingletonHolder {
    private static AppOpenManager INSTANCE = new AppOpenManager();
  }

  public static AppOpenManager getInstance() {
    return SingletonHolder.INSTANCE;
  }


  /** Builds an ad request. */
  private AdRequest buildAdRequest() {
    return new AdRequest.Builder().build();
  }

  /**
   * Whole hours are truncated before comparing: with numHours 4, a gap of 14,399,999 ms gives 3
   * and passes, while 14,400,000 ms gives 4 and fails.
   */
  private boolean isLoadedWithin(long numHours) {
    long dateDifference = (new Date()).getTime() - this.lastLoadTime;
    long numMilliSecondsPerHour = 3600000;
    long hourDifference = dateDifference/numMilliSecondsPerHour;
    return  hourDifference < numHours;
  }

  /** Constructor. */
  private AppOpenManager() {
  }



    public void loadAd() {
        // 已有可用广告或正在加载时不再请求
        if (isAdAvailable() || isLoading) return;
        if (VpnState.getState() != BaseService.State.Connected) return;

        isLoading = true;

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
              @Override
              public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);

                LogUtil.log(TAG, "onAdLoaded");
                // Keyed by the ad's own unit id, which replaces the null placeholder that loadAd
                // stored for that id.
                loadedAds.put(appOpenAd.getAdUnitId(), appOpenAd);
                lastLoadTime = (new Date()).getTime();

                isLoading = false;

                AnalyticsTracker.get( KKNetApp.getAppContext() ).track( "广告加载_成功" , ServerHelper.getCountryName(MMKVStore.a.c()),"开屏");

                // Each paid event reports its value to AdManager together with the unit id and the
                // 开屏 label.
                appOpenAd.setOnPaidEventListener(adValue -> {
                  AdManager.getInstance().reportAdRevenue(adValue,appOpenAd.getAdUnitId(),"开屏");
                });

              }


             @Override
             public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
               super.onAdFailedToLoad(loadAdError);
                isLoading = false;
               LogUtil.log(TAG, "onAdFailedToLoad");

             }
            };
     AdRequest request = buildAdRequest();

      AnalyticsTracker.get( KKNetApp.getAppContext() ).track( "广告加载_开始" , ServerHelper.getCountryName(MMKVStore.a.c()),UserInfoHelper.getNetworkInfo());

      // Rebuilding the list on every load picks up the current AdManager ids; empty ids are
      // skipped and get no placeholder.
      adUnitIds.clear();
      adUnitIds.addAll(AdManager.getInstance().getAppOpenIds());
      for (String adUnitId : adUnitIds) {
        if(TextUtils.isEmpty(adUnitId)) continue;
        // All units share one request and one callback, so each completed load updates the same
        // map, timestamp and isLoading flag.
        AppOpenAd.load(
            application, adUnitId, request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        loadedAds.put(adUnitId, null);
      }
    }



  /**
   * Must run before loadAd, whose requests use the stored Application, and before
   * onActivityStarted can do anything, since it returns while the target class is null.
   */
  public void init(Application app, Class<?> targetActivity) {
    targetActivityClass = targetActivity;
    this.application = app;
    app.registerActivityLifecycleCallbacks(this);

    // 先清空
    loadedAds.clear();
  }

  /**
   * Any single non-null entry is enough; the ad also has to be fresh by lastLoadTime, and
   * AdManager.isShowingAd must be false.
   */
  public boolean isAdAvailable() {
    AppOpenAd cachedAd = null;
    for (AppOpenAd ad : loadedAds.values()) {
      if (ad != null) {
        cachedAd = ad;
        break;
      }
    }
    // 缓存的广告 4 小时内有效
    return cachedAd != null && isLoadedWithin(4) && !AdManager.isShowingAd ;
  }

  public void clearAds() {
    loadedAds.clear();
  }

    public void setListener(OpenListener listener) {
        this.listener = listener;
    }

    public void showAdIfReady() {
        AnalyticsTracker.get( KKNetApp.getAppContext() ).track("触发_开屏" , "null" , "null");
        // Any of the three conditions hands control to loadAd, which itself returns early when an
        // ad is already available, a load is running or the VPN is not Connected.
        if(appOpenShowing || !isAdAvailable() || VpnState.getState() != BaseService.State.Connected) {
          // 重新加载
          loadAd();
          return;
        }

      // Only show ad if there is not already an app open ad currently showing
      // and an ad is available.

      FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback(){
        @Override
        public void onAdDismissedFullScreenContent() {
          // Set the reference to null so isAdAvailable() returns false.
          loadedAds.clear();
          // Runs after every cached ad has been cleared, not only the one shown; the reload is
          // requested before the listener is notified.
          appOpenShowing = false;
          loadAd();
          if(listener != null) {
            listener.onAdDismissed();
          }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          // A failed show takes the same path as a dismissal, so the flag resets and loading
          // resumes.
          onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          appOpenShowing = true;
          // 上报
          AnalyticsTracker.get( KKNetApp.getAppContext() ).trackPair( "广告展示" , "开屏");
          // The shown callback sends three events on every show, plus a one-time token guarded by
          // OnceFlags.
          AnalyticsTracker.get( KKNetApp.getAppContext() ).trackConversion( "M2_开屏_展示成功" , "xo2lx3");
          // 同一个 key 只上报一次
          if (!OnceFlags.contains("qdr1tt")) {
            OnceFlags.mark("qdr1tt");
            AnalyticsTracker.get( KKNetApp.getAppContext() ).trackToken("qdr1tt");
          }
          AnalyticsTracker.get( KKNetApp.getAppContext() ).track("展示_开屏" , "null" , "null");

       } // onAdShowedFullScreenContent

          @Override
          public void onAdClicked() {
            super.onAdClicked();
            KKNetApp.adClicked = true;
            AnalyticsTracker.get( KKNetApp.getAppContext() ).trackPair( "广告点击" , "开屏");

          }
        };

      // This shows the first cached ad in adUnitIds order in the activity recorded by
      // onActivityStarted.
      for (String id : adUnitIds) {

        // Ids whose loads have not returned map to null and are passed over.
        AppOpenAd cache = loadedAds.get(id);
        if (cache != null) {
          cache.setFullScreenContentCallback(fullScreenContentCallback);
          cache.show(currentActivity);
          break;
        }
      }
  }

  /** ActivityLifecycleCallback methods. */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // 只在目标 Activity 启动时记录它并尝试展示广告
    if (targetActivityClass == null) {
        return;
    }
    // Matching is by simple class name, so a same-named class in another package also triggers
    // showing.
    if (activity.getClass().getSimpleName().equals(targetActivityClass.getSimpleName())) {
      currentActivity = activity;
      showAdIfReady();
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared when any activity is destroyed, not only the target one.
    currentActivity = null;
  }
}
