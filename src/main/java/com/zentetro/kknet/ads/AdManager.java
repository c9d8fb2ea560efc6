/*
 * Singleton that owns the interstitial and rewarded ads and loads native ads, configured from an
 * AdConfig parsed with Gson. getInstance reads the config lazily from SharedPreferences and falls
 * back to assets/ad_config.json. release clears ads, listeners and config, so the next getInstance
 * reads the config again. Each full-screen ad is cached in a field and taken out when shown, and a
 * loading flag keeps one request in flight per kind. Callbacks go to the listener passed in, else
 * to the one set on the manager, else to a no-op.
 */
package com.zentetro.kknet.ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.zentetro.kknet.RewardAdListener;
import com.zentetro.kknet.analytics.tracker.AnalyticsTracker;
import com.zentetro.kknet.base.app.BaseApplication;
import com.zentetro.kknet.util.common.LogUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 广告管理（单例）：插页、激励、原生广告的加载与展示
 */
public class AdManager {

  private static final String TAG = "AdManager";

  /**
   * 配置 JSON 在 SharedPreferences(AdConstants.adConfigPrefsName) 中的 key；没有时用 assets/ad_config.json
   */
  public static final String CONFIG_KEY = "ad_config";

  /** 原生广告类型（配置项名） */
  public static final String NATIVE_REWARD = "native_reward";
  public static final String NATIVE_REWARD_SUCCESS = "native_reward_success";

  /** 受限模式，即配置 ad_limit，读配置时设置 */
  public static boolean isLimited = false;

  /** 全屏广告展示中 */
  public static boolean isShowingAd = false;

  /** 插页加载事件的类型（加载时还没有广告位） */
  private static final String LOAD_TYPE = "插页";

  /**
   * No-op fallbacks let callbacks be invoked without null checks when no listener is set.
   */
  private static final AdEventListener NO_AD_LISTENER = new AdEventListener() {};
  private static final RewardAdListener NO_REWARD_LISTENER = new RewardAdListener() {};

  /**
   * Created eagerly with the class, while config stays null until getInstance first reads it.
   */
  private static final AdManager INSTANCE = new AdManager();

  private AdConfig config;
  private InterstitialAd interstitialAd;
  private RewardedAd rewardedAd;
  /**
   * True from a load request until its success or failure callback runs.
   */
  private boolean interstitialLoading;
  private boolean rewardLoading;
  private AdEventListener interstitialListener;
  private RewardAdListener rewardListener;

  private AdManager() {
  }

  /** 没有配置（首次或 release 之后）时先读取配置 */
  public static AdManager getInstance() {
    // config is null on first use and after release. Methods that dereference config depend on
    // having gone through this check.
    if (INSTANCE.config == null) {
      INSTANCE.readConfig();
    }
    return INSTANCE;
  }

  private void readConfig() {
    Context context = BaseApplication.getAppContext();
    String json = context.getSharedPreferences(AdConstants.adConfigPrefsName, Context.MODE_PRIVATE)
        .getString(CONFIG_KEY, null);
    // A stored JSON string takes precedence over the bundled asset. If parsing it yields null, the
    // asset is read instead.
    if (json != null) {
      config = new Gson().fromJson(json, AdConfig.class);
    }
    if (config == null) {
      try (Reader reader = new InputStreamReader(context.getAssets().open("ad_config.json"), StandardCharsets.UTF_8)) {
        config = new Gson().fromJson(reader, AdConfig.class);
      } catch (IOException e) {
        // A missing or unreadable asset is rethrown unchecked, so getInstance fails instead of
        // returning a manager without config.
        throw new IllegalStateException(e);
      }
    }
    // Set on every config read, so isLimited follows the most recently read config.
    isLimited = config.isAdLimit();
    LogUtil.log(TAG, "config " + config);
  }

  /** 预加载插页和激励广告（已有或加载中的不再请求） */
  public void preload() {
    // Passing null routes the load callbacks to the listener set with setInterstitialListener.
    loadInterstitial(null);
    loadRewardAd();
  }

  /** 页面销毁时释放监听、已加载的广告和配置（下次使用时重新读取） */
  public void release() {
    interstitialListener = null;
    rewardListener = null;
    // Dropping the cached ads makes the next preload request new ones. The loading flags are reset
    // so those requests are not skipped.
    interstitialAd = null;
    rewardedAd = null;
    interstitialLoading = false;
    rewardLoading = false;
    config = null;
  }

  public void setInterstitialListener(AdEventListener listener) {
    interstitialListener = listener;
  }

  public void setRewardListener(RewardAdListener listener) {
    rewardListener = listener;
  }

  /**
   * Priority is the explicit listener, then the field, then the no-op. Example:
   * loadInterstitial(null) with no listener set notifies NO_AD_LISTENER.
   */
  private AdEventListener listenerOf(AdEventListener listener) {
    if (listener != null) return listener;
    return interstitialListener != null ? interstitialListener : NO_AD_LISTENER;
  }

  private RewardAdListener rewardListenerOf(RewardAdListener listener) {
    if (listener != null) return listener;
    return rewardListener != null ? rewardListener : NO_REWARD_LISTENER;
  }

  /**
   * 是否有可展示的插页
   * @param listener 不使用（调用方传 null）
   */
  public boolean hasInterstitial(AdEventListener listener) {
    return interstitialAd != null;
  }

  /**
   * 加载插页（加载中时不再请求）；加载成功通知 onAdLoaded 与 onAdEvent，已有广告时只通知 onAdEvent，失败只记日志
   * @param listener 为 null 时通知 setInterstitialListener 设置的监听
   */
  public void loadInterstitial(AdEventListener listener) {
    // A cached ad gets only onAdEvent and no onAdLoaded, so the caller can act on it at once.
    if (interstitialAd != null) {
      listenerOf(listener).onAdEvent(LOAD_TYPE);
      return;
    }
    // A second call while a request is pending returns with no callback. Only the first caller's
    // listener hears the result.
    if (interstitialLoading) return;
    interstitialLoading = true;
    String[] ids = config.getInterId();
    // Only the first configured id is used. A null or empty array passes a null id to the SDK.
    String id = ids == null || ids.length == 0 ? null : ids[0];
    InterstitialAd.load(BaseApplication.getAppContext(), id, new AdRequest.Builder().build(),
        new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull InterstitialAd ad) {
            // Both callbacks clear the flag so a later call can request again.
            interstitialLoading = false;
            interstitialAd = ad;
            // The listener is resolved when the load finishes. When null was passed, a listener
            // set after the call but before completion is the one notified.
            AdEventListener l = listenerOf(listener);
            l.onAdLoaded();
            l.onAdEvent(LOAD_TYPE);
          }

          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError error) {
            interstitialLoading = false;
            LogUtil.log(TAG, "interstitial load failed: " + error);
          }
        });
  }

  /**
   * 展示插页：展示 onAdImpression，点击 onAdClicked，关闭 onAdRequested(type)，
   * 没有广告或展示失败 onAdFailed(type)。关闭后加载下一个（不通知监听，免得按旧的广告位再展示一次）
   */
  public void showInterstitial(Activity activity, String type, AdEventListener listener) {
    AdEventListener l = listenerOf(listener);
    // The ad is taken out of the field before showing, so each ad is shown once and
    // hasInterstitial turns false at once.
    InterstitialAd ad = interstitialAd;
    if (ad == null) {
      l.onAdFailed(type);
      return;
    }
    interstitialAd = null;
    // Revenue is reported with this ad's unit id and the caller's placement type.
    ad.setOnPaidEventListener(value -> reportAdRevenue(value, ad.getAdUnitId(), type));
    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdShowedFullScreenContent() {
        // Set when the ad appears and cleared on both dismissal and show failure, so it covers
        // only the time on screen.
        isShowingAd = true;
        track("广告展示", type);
        l.onAdImpression();
      }

      @Override
      public void onAdClicked() {
        track("广告点击", type);
        l.onAdClicked();
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        isShowingAd = false;
        // The close is reported through onAdRequested, which carries the placement type back to
        // the caller.
        l.onAdRequested(type);
        loadInterstitial(NO_AD_LISTENER);
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        isShowingAd = false;
        l.onAdFailed(type);
        loadInterstitial(NO_AD_LISTENER);
      }
    });
    ad.show(activity);
  }

  /** 热启动插页，与 showInterstitial 相同 */
  public void showHotLaunchAd(Activity activity, String type, AdEventListener listener) {
    showInterstitial(activity, type, listener);
  }

  public boolean hasRewardAd() {
    return rewardedAd != null;
  }

  /** 加载四小时激励广告（已有或加载中时不再请求）：成功 onRewardReady，失败 onRewardFailed */
  public void loadRewardAd() {
    // Same guard as for interstitials, but a skipped call has no callback.
    if (rewardedAd != null || rewardLoading) return;
    rewardLoading = true;
    // Uses the single four-hour reward unit id from config.
    RewardedAd.load(BaseApplication.getAppContext(), config.getRewardFourHour(), new AdRequest.Builder().build(),
        new RewardedAdLoadCallback() {
          @Override
          public void onAdLoaded(@NonNull RewardedAd ad) {
            rewardLoading = false;
            rewardedAd = ad;
            // Load results always go to the listener set on the manager or to the no-op, since
            // loadRewardAd takes no listener.
            rewardListenerOf(null).onRewardReady();
          }

          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError error) {
            rewardLoading = false;
            LogUtil.log(TAG, "reward load failed: " + error);
            rewardListenerOf(null).onRewardFailed();
          }
        });
  }

  /**
   * 展示激励广告：展示 onRewardStarted，获得奖励 onRewardEarned，关闭 onRewardDismissed，没有广告 onRewardEmpty
   */
  public void showRewardAd(Activity activity, String type, RewardAdListener listener) {
    RewardAdListener l = rewardListenerOf(listener);
    RewardedAd ad = rewardedAd;
    if (ad == null) {
      l.onRewardEmpty();
      return;
    }
    // No replacement is loaded here, so hasRewardAd stays false until loadRewardAd or preload runs
    // again.
    rewardedAd = null;
    ad.setOnPaidEventListener(value -> reportAdRevenue(value, ad.getAdUnitId(), type));
    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdShowedFullScreenContent() {
        isShowingAd = true;
        track("广告展示", type);
        l.onRewardStarted();
      }

      @Override
      public void onAdClicked() {
        track("广告点击", type);
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        isShowingAd = false;
        l.onRewardDismissed();
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        isShowingAd = false;
        // A show failure reuses onRewardDismissed, with no onRewardEarned before it.
        l.onRewardDismissed();
      }
    });
    // The reward arrives through show's reward callback, separate from the full-screen callback.
    ad.show(activity, item -> l.onRewardEarned());
  }

  /**
   * 加载原生广告：成功 onNativeAdLoaded(ad, type)，失败 onNativeAdEmpty
   * @param type NATIVE_REWARD 或 NATIVE_REWARD_SUCCESS
   */
  public void loadNativeAd(Context context, String type, NativeAdListener listener) {
    // Any type other than NATIVE_REWARD, including null, selects the success unit id.
    String id = NATIVE_REWARD.equals(type) ? config.getNativeReward() : config.getNativeRewardSuccess();
    // Each call builds a new loader and caches nothing. The listener gets the ad together with the
    // type it was requested under.
    new AdLoader.Builder(context, id)
        .forNativeAd(ad -> listener.onNativeAdLoaded(ad, type))
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(@NonNull LoadAdError error) {
            listener.onNativeAdEmpty();
          }
        })
        .build()
        .loadAd(new AdRequest.Builder().build());
  }

  /** 开屏广告 id（配置 app_open_id），没有时为空列表 */
  public List<String> getAppOpenIds() {
    String[] ids = config.getAppOpenId();
    // Arrays.asList gives a fixed-size list backed by the config array.
    return ids == null ? Collections.emptyList() : Arrays.asList(ids);
  }

  public String getLimitBannerUnitId() {
    return config.getLimitBannerId();
  }

  /** 自适应横幅：容器宽度（未布局时用屏幕宽度） */
  public AdSize getAdSize(Activity activity, ViewGroup container) {
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // Before layout getWidth returns 0, so the screen width is used instead. Dividing pixels by
    // density gives dp: 1080 px at density 2.625 gives 411 dp.
    float width = container.getWidth();
    if (width == 0) {
      width = metrics.widthPixels;
    }
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (width / metrics.density));
  }

  /** 广告收益上报 */
  public void reportAdRevenue(AdValue adValue, String unitId, String type) {
    AnalyticsTracker.get(BaseApplication.getAppContext())
        .track("广告收益", type, unitId + ":" + adValue.getValueMicros() + " " + adValue.getCurrencyCode());
  }

  private void track(String event, String type) {
    AnalyticsTracker.get(BaseApplication.getAppContext()).trackPair(event, type);
  }
}
