package com.zentetro.kknet;

import android.animation.ObjectAnimator;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zentetro.kknet.activity.CheckNetworkActivity;
import com.zentetro.kknet.activity.SpeedTestActivity;
import com.zentetro.kknet.ads.AdEventListener;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.ads.AppOpenManager;
import com.zentetro.kknet.analytics.launch.AppLaunchManager;
import com.zentetro.kknet.analytics.tracker.AnalyticsTracker;
import com.zentetro.kknet.base.app.BaseApplication;
import com.zentetro.kknet.base.base.FormattedSize;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.common.tool.CountryFlags;
import com.zentetro.kknet.common.tool.TimeFormatter;
import com.zentetro.kknet.common.tool.installref.InstallRefManager;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.dialog.ConfirmDialog;
import com.zentetro.kknet.dialog.GuideDialog;
import com.zentetro.kknet.dialog.HotLaunchDialog;
import com.zentetro.kknet.dialog.HotRewardActivityDialog;
import com.zentetro.kknet.dialog.HotRewardAdsActivityDialog;
import com.zentetro.kknet.dialog.RewardGuideDialog;
import com.zentetro.kknet.dialog.RewardSuccessActivityDialog;
import com.zentetro.kknet.dialog.RewardSuccessAdsActivityDialog;
import com.zentetro.kknet.dialog.WelcomeDialog;
import com.zentetro.kknet.drawer.DrawerItemListener;
import com.zentetro.kknet.drawer.DrawerItems;
import com.zentetro.kknet.drawer.adapter.DrawerAdapter;
import com.zentetro.kknet.event.model.ClickEvent;
import com.zentetro.kknet.event.model.CloseDialogEvent;
import com.zentetro.kknet.event.model.HotRewardEvent;
import com.zentetro.kknet.event.model.ReLoadUiEvent;
import com.zentetro.kknet.event.model.ReconnectEvent;
import com.zentetro.kknet.event.model.ServerGroupEvent;
import com.zentetro.kknet.event.model.StopConnectEvent;
import com.zentetro.kknet.notification.NotificationHelper;
import com.zentetro.kknet.regions.RegionsActivity;
import com.zentetro.kknet.regions.ServerHelper;
import com.zentetro.kknet.regions.ServerSelectListener;
import com.zentetro.kknet.timer.TimeBase;
import com.zentetro.kknet.timer.TrafficMonitor;
import com.zentetro.kknet.util.common.ActivityLauncher;
import com.zentetro.kknet.util.common.ByteFormatter;
import com.zentetro.kknet.util.common.DelayedTaskRunner;
import com.zentetro.kknet.util.common.LogUtil;
import com.zentetro.kknet.util.common.NetworkUtil;
import com.zentetro.kknet.util.common.NetworkUtils;
import com.zentetro.kknet.util.common.StatusBarUtil;
import com.zentetro.kknet.util.common.ToastUtil;
import com.zentetro.kknet.util.common.UserInfoHelper;
import com.zentetro.kknet.vpn.SummaryActivity;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.i.a_2;
import com.github.shadowsocks.k.b_2;
import com.github.shadowsocks.l.d_2;
import com.github.shadowsocks.net.HttpsTester;
import com.github.shadowsocks.preference.MMKVStore;
import com.github.shadowsocks.utils.m;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.flags.OnceFlags;

/**
 * VPN主页
 */
public class HomeActivity extends CommonActivity implements View.OnClickListener, ServerSelectListener {
    public static boolean sIsAppForeground = false;
    private static String TAG = HomeActivity.class.getSimpleName();
    private LinearLayout selectSourceLayout;
    ServerGroup currentServerGroup;
    private ImageView regionsIcon;
    private TextView regionsNameText;
    private TextView connectStateText;
    private Chronometer connectedTimer;
    private ImageView connectBackground;
    private TextView uploadText;
    private TextView downloadText;
    private TextView speedUploadText;
    private TrafficMonitor trafficMonitor;
    private boolean hasNotifyPermission;
    private DrawerLayout drawerLayout;
    private Timer progressTimer;
    private BaseService.State serviceState = VpnState.getState();
    /**
     * The group being connected, used for failover. showConnectedUi clears it.
     */
    private ServerGroup pendingServerGroup = null;
    private Profile currentProfile;
    private ImageView serverSignal;
    private LinearLayout timeLayout;
    private ImageView uploadIcon, downloadIcon;
    private FrameLayout startButton;
    private TextView startText;
    private ProgressBar connectProgressBar;
    private TextView connectProgressText;
    private TextView uidText;
    private ImageView mapImage, backgroundImage;
    private View topSpace;

    private ObjectAnimator rotateAnimator;

    /**
     * 处理通知点击与启动来源
     */
    private void handleLaunchIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        // -1 means the extra is absent. Keys 1 and 3 connect when not connected. Key 0 reconnects
        // in place with fixNetwork=true when connected.
        final int key = intent.getIntExtra("notify_key", -1);
        if (key != -1) {
            switch (key) {
                case 1:
                case 3:
                    if (serviceState != BaseService.State.Connected) {
                        this.connectVpn(false);
                    }
                    break;
                case 0:
                    if (serviceState == BaseService.State.Connected) {
                        this.connectVpn(true);
                    }
                    break;
            }
        } else {
            // Launch source codes: 1001 opens the server list (via an interstitial when the
            // conditions hold), 3001 resets to disconnected, and 3002 restarts a connected VPN
            // after proxy settings changed.
            int launchSource = intent.getIntExtra("home_activity_launch_src", -1);
            switch (launchSource) {
                case 1001:
                    AnalyticsTracker.get(this).trackEvent("触发_v停止_插页");
                    if (InstallRefManager.getInstance().isOptimizedGroup() && AdManager.getInstance().hasInterstitial(null)
                            && serviceState == BaseService.State.Connected) {//命中优化组 && 有广告 && 已连接
                        pendingAdAction = "进入节点页_插页";
                        AdManager.getInstance().showInterstitial(this, pendingAdAction, homeAdListener);
                    } else {
                        openRegions();
                    }
                    break;
                case 3001:
                    resetTimer();//重置倒计时数据
                    resetToDisconnected();
                    break;
                case 3002:
                    if (serviceState == BaseService.State.Connected) {
                        ToastUtil.show(R.string.app_proxy_setting_changed_and_restart_vpn_txt);
                        ServerGroup currentServer = ServerHelper.getCurrent();
                        if (currentServer != null) {
                            startVpn(currentServer, true);
                        }
                    } else {
                        ToastUtil.show(R.string.app_proxy_setting_changed_txt);
                    }
                    break;
            }
        }
    }

    /**
     * 网络检查结果回调入口
     */
    public Unit onNetworkCheckResultPublic(Integer result) {
        // Public entry point that forwards to onNetworkCheckResult.
        onNetworkCheckResult(result);
        return null;
    }

    /**
     * 检查网络状态
     */
    private void checkNetworkStatus() {
        if (currentProfile != null && !TextUtils.isEmpty(currentProfile.getHost())) {
            AnalyticsTracker.get(this)
                    .track("V网络状态检查_开始", ServerHelper.getCountryName(currentProfile.getHost()) + ":" + currentProfile.getHost(), UserInfoHelper.getNetworkInfo());
        }
        HttpsTester.a.e(this, new NetworkCheckCallback(this));
    }

    /**
     * 完成检查后处理：1 为不连通，0 为连通
     */
    private Unit onNetworkCheckResult(Integer result) {
        // Results that arrive while the page is not in the foreground are dropped: no failure
        // marking and no dialog.
        if (!isResumed) {
            return null;
        }
        // 1 = not reachable: all three timeouts are cancelled, the host is marked failed in both
        // stores, the VPN is stopped and the failure dialog follows after 500 ms.
        if (result == 1) {
            // Set before onConnectFailedToast stops the VPN, so the resetToDisconnected that
            // follows the stop keeps the failed-host records written just below.
            networkCheckFailed = true;
            if (currentProfile != null && !TextUtils.isEmpty(currentProfile.getHost())) {
                AnalyticsTracker.get(this)
                        .track("V网络状态检查_完成",
                                ServerHelper.getCountryName(currentProfile.getHost()) + ":" + currentProfile.getHost() + "," + UserInfoHelper.getNetworkInfo(),
                                "不连通:" + result);
            }
            resetTimer();
            a_2.a().removeCallbacks(connectTimeoutTask);
            a_2.a().removeCallbacks(hotLaunchTimeoutTask);
            a_2.a().removeCallbacks(reconnectTimeoutTask);
            if (currentProfile != null) {
                VpnState.markFailedHost(currentProfile.getHost());
                AppSetupHelper.markBadHost(currentProfile.getHost());
            }
            onConnectFailedToast();
            a_2.a().postDelayed(() -> showVpnFailedDialog(), 500L);
        } else if (result == 0) {
            AppSetupHelper.clearConnectState();
            if (currentProfile != null && !TextUtils.isEmpty(currentProfile.getHost())) {
                AnalyticsTracker.get(this)
                        .track("V网络状态检查_完成",
                                ServerHelper.getCountryName(currentProfile.getHost()) + ":" + currentProfile.getHost() + "," + UserInfoHelper.getNetworkInfo(),
                                "连通");
            }
            // One-time flag, so this conversion is reported at most once per install.
            if (!OnceFlags.contains("6eiw0t")) {
                OnceFlags.mark("6eiw0t");
                AnalyticsTracker.get(this).trackConversion("M1_V服务_网络可用", "6eiw0t");
            }
        } else {
            if (currentProfile != null && !TextUtils.isEmpty(currentProfile.getHost())) {
                AnalyticsTracker.get(this)
                        .track("V网络状态检查_完成",
                                ServerHelper.getCountryName(currentProfile.getHost()) + ":" + currentProfile.getHost() + "," + UserInfoHelper.getNetworkInfo(),
                                "不连通:" + result);
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rewardSuccess(ClickEvent clickEvent) {
        if (clickEvent.isSuccess()) {
            AnalyticsTracker.get(this).trackEvent("触发_点击确定_插页");
            a_2.a().postDelayed(() -> onRewardConfirmed(), 500L);
        }
    }

    /**
     * Shows the repair notification only if, after the wait, the network is still down, the VPN is
     * connected and notifications are allowed.
     */
    private void onNotifyFixTip(Void v) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext()) && serviceState == BaseService.State.Connected
                && NetworkUtils.hasNotifyPermission(this)) {
            NotificationHelper.show(this, R.string.notify_fix_title, R.string.notify_fix_value, 0);
        }
    }

    /**
     * 监听网络变化广播
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        int lastNetworkType;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The ethernet and Wi-Fi actions registered alongside are received but ignored here.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Only a change of network type counts. Repeated broadcasts for the same type
                    // are ignored.
                    if (lastNetworkType == info.getType()) {//网络类型未变化
                        return;
                    }
                    lastNetworkType = info.getType();

                    // Restarts the connected VPN on the current server only when autoReconnect is
                    // set.
                    if (VpnState.getState() == BaseService.State.Connected && autoReconnect) {
                        needReconnect = true;
                        ServerGroup currentServer = ServerHelper.getCurrent();
                        if (currentServer != null) {
                            startVpn(
                                    currentServer,
                                    true);
                        }
                    }
                } else {
                    ToastUtil.show(HomeActivity.this, R.string.network_unavailable_warning_str, Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * 连接计时回调
     */
    private final TrafficMonitor.TrafficListener trafficListener = new TrafficMonitor.TrafficListener() {

        @Override
        public void onTick(long millisecond) {
            // While connecting, the displayed time is left unchanged.
            if (!isConnecting) {
                connectedTimer.setText(TimeFormatter.format(millisecond));
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the VPN is stopped, unless a connection is in progress.
            if (isConnecting) return;
            resetTimer();
            VpnState.stop();
        }
    };

    /**
     * 插页广告回调
     */
    private final AdEventListener homeAdListener = new AdEventListener() {
        private void showHalfHourAd() {
            showAdThenRun(pendingAdAction);
        }

        private void showOneHourAd() {
            showAdThenRun(pendingAdAction);
        }

        private void showCloseRewardAd() {
            hideGuideDialog();
            showAdThenRun(pendingAdAction);
        }

        private void showHotRewardDelayed() {
            showHotReward();
        }

        private void showHotRewardRetry() {
            showHotReward();
        }

        @Override
        public void onAdLoaded() {
            // 重试加载插页广告，最多三次
            interstitialRetryCount++;
            // The counter is reset in onAdEvent and onAdClicked. Retries only happen while the
            // guide dialog is showing and the VPN is connected, and the fourth call (count 4 > 3)
            // stops retrying.
            if (interstitialRetryCount <= 3 && !TextUtils.isEmpty(pendingAdAction)
                    && guideDialog != null && guideDialog.isShowing()
                    && serviceState == BaseService.State.Connected) {
                a_2.a().postDelayed(() -> AdManager.getInstance().loadInterstitial(null), 1500L);
            }
        }

        @Override
        public void onAdEvent(String type) {
            interstitialRetryCount = 0;
            if (!isResumed) {
                return;
            }
            // Connect-success ad: nothing happens while the hot-launch ad dialog is up or once
            // adSkipped is set. Otherwise the pending timeouts are cancelled so the connected UI
            // is not drawn a second time.
            if (showAdAfterConnect) {
                if ("v启动成功_插页".equals(pendingAdAction)) {
                    if (hotLaunchAdDialog != null && hotLaunchAdDialog.isShowing()) return;//正显示热启动弹窗
                    if (!adSkipped) {
                        a_2.a().removeCallbacks(reconnectTimeoutTask);
                        a_2.a().removeCallbacks(connectTimeoutTask);
                        a_2.a().removeCallbacks(hotLaunchTimeoutTask);
                        // showConnectedUi sets adSkipped to true, so a later load event cannot
                        // repeat this branch.
                        showConnectedUi(false);
                        showAdAfterConnect = false;
                        showAdThenRun("v启动成功_插页");
                    }
                }
                AnalyticsTracker.get(HomeActivity.this).trackConversion("M1_V启动插页_加载成功", "jhwwj9");
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("获取半小时_插页")) {
                hideGuideDialog();
                // The guide dialog is closed first and the ad follows 500 ms later, so the two do
                // not overlap.
                a_2.a().postDelayed(() -> showHalfHourAd(), 500L);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("获取一小时_插页")) {
                hideGuideDialog();
                a_2.a().postDelayed(() -> showOneHourAd(), 500L);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("关闭奖励弹窗_插页")) {
                a_2.a().postDelayed(() -> showCloseRewardAd(), 500L);
            }
        }

        @Override
        public void onAdRequested(String key) {
            // Routes on pendingAdAction. The time rewards add to what is left. For example, a
            // stored 7,200,000 with 1,800,000 elapsed plus a reward of 1,800,000 saves and
            // restarts at 7,200,000.
            isConnecting = false;
            if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("获取半小时_插页")) {
                AppSetupHelper.setRewardActive(HomeActivity.this, true);
                // The elapsed value is read before updateOnlineTime is called on the next line.
                long time = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed() + AppSetupHelper.shortRewardTime;
                KKNetApp.getInstance().updateOnlineTime();
                AppSetupHelper.saveLeftTime(time);
                updateTimer(time);
                updateConnectCard(true);
                showRewardSuccess(0);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("获取一小时_插页")) {
                AppSetupHelper.setRewardActive(HomeActivity.this, true);
                long time = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed() + AppSetupHelper.longRewardTime;
                KKNetApp.getInstance().updateOnlineTime();
                AppSetupHelper.saveLeftTime(time);
                updateTimer(time);
                updateConnectCard(true);
                showRewardSuccess(1);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("v启动成功_插页")) {
                a_2.a().postDelayed(() -> showHotRewardDelayed(), 1000L);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("v停止_插页")) {
                openSummary(false, false);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("检测网络_插页")) {
                openNetworkCheck();
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("测速_插页")) {
                openSpeedTest();
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("进入节点页_插页")) {
                openRegions();
            } else if ("关闭奖励弹窗_插页".equals(pendingAdAction)) {
                updateConnectCard(true);
            } else if ("热启动App_插页_未连接".equals(pendingAdAction)) {
                connectVpn(false);
            }
            // sIsAppForeground is set by onGuideAction and cleared after every requested ad.
            sIsAppForeground = false;
        }

        @Override
        public void onAdFailed(String key) {
            // A failed ad still performs the follow-up navigation, so the user's action goes ahead
            // without the ad.
            if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("v启动成功_插页")) {
                a_2.a().postDelayed(() -> showHotRewardRetry(), 1000L);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("v停止_插页")) {
                openSummary(false, false);
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("检测网络_插页")) {
                openNetworkCheck();
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("测速_插页")) {
                openSpeedTest();
            } else if (!TextUtils.isEmpty(pendingAdAction) && pendingAdAction.equals("进入节点页_插页")) {
                openRegions();
            } else if ("关闭奖励弹窗_插页".equals(pendingAdAction)) {
                updateConnectCard(true);
            } else if ("热启动App_插页_未连接".equals(pendingAdAction)) {
                connectVpn(false);
            }
            // Only the failure path clears the action here. After a request it stays set unless
            // the called method clears it, as openSummary does.
            pendingAdAction = "";
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdClicked() {
            interstitialRetryCount = 0;
        }
    };

    private boolean rewardGranted = false;

    /**
     * 激励广告回调
     */
    private final RewardAdListener rewardAdCallback = new RewardAdListener() {

        private void showPendingRewardAd() {
            showRewardAd(pendingAdAction);
        }

        @Override
        public void onRewardDismissed() {
            // Clears the reward state whether or not the reward was earned. Without a reward and
            // with the countdown stopped, the countdown restarts from the time that was left.
            isConnecting = false;
            pendingAdAction = "";
            rewardAdPending = false;
            if (rewardGranted) {
                ToastUtil.show(HomeActivity.this, R.string.get_reward_times_success);
                showRewardSuccess(1);
            } else if (!TrafficMonitor.getInstance().isRunning()) {
                long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
                updateTimer(currentLeftTime);
            }
            rewardGranted = false;
        }

        @Override
        public void onRewardFailed() {
            // 重试加载激励广告，最多三次
            rewardRetryCount++;
            if (rewardRetryCount <= 3 && !TextUtils.isEmpty(pendingAdAction)
                    && (pendingAdAction.equals("获取四小时_激励") || pendingAdAction.equals("获取四小时_弹窗_激励"))
                    && guideDialog != null && guideDialog.isShowing()
                    && serviceState == BaseService.State.Connected) {
                a_2.a().postDelayed(() -> AdManager.getInstance().loadRewardAd(), 1500L);
            }
        }

        @Override
        public void onRewardReady() {
            rewardRetryCount = 0;
            if (!TextUtils.isEmpty(pendingAdAction)
                    && (pendingAdAction.equals("获取四小时_激励") || pendingAdAction.equals("获取四小时_弹窗_激励"))) {
                hideGuideDialog();
                a_2.a().postDelayed(() -> showPendingRewardAd(), 500L);
            }
        }

        @Override
        public void onRewardStarted() {
            super.onRewardStarted();
            // Blocks showRewardAd until onRewardDismissed clears it.
            rewardAdPending = true;
        }

        @Override
        public void onRewardEmpty() {
            super.onRewardEmpty();
        }

        @Override
        public void onRewardEarned() {
            rewardGranted = true;
            if (pendingAdAction.equals("获取四小时_激励") || pendingAdAction.equals("获取四小时_弹窗_激励")) {
                // Adds longRewardTime to the time left, computed the same way as the interstitial
                // rewards.
                long time = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed() + AppSetupHelper.longRewardTime;
                KKNetApp.getInstance().updateOnlineTime();
                AppSetupHelper.saveLeftTime(time);
                updateTimer(time);
                AppSetupHelper.setRewardActive(HomeActivity.this, true);
                updateConnectCard(true);
            }
        }
    };

    /**
     * Held as fields so the exact Runnable instance passed to postDelayed can later be given to
     * removeCallbacks. A new method reference at each call would be a different object and would
     * not be removed.
     */
    private final Runnable connectTimeoutTask = this::onConnectTimeout;
    private final Runnable hotLaunchTimeoutTask = this::onHotLaunchTimeout;
    private final Runnable reconnectTimeoutTask = this::onReconnectTimeout;
    /**
     * 引导弹窗
     */
    private GuideDialog guideDialog;
    /**
     * 热启动广告弹窗
     */
    private HotLaunchDialog hotLaunchAdDialog;
    /**
     * 热启动弹窗
     */
    private WelcomeDialog hotLaunchDialog;
    /**
     * VPN授权引导弹窗
     */
    private RewardGuideDialog rewardGuideDialog;
    /**
     * VPN连接失败弹窗
     */
    private ConfirmDialog vpnFailedDialog;
    private DrawerAdapter drawerAdapter;
    /**
     * 未连接时返回首页的欢迎弹窗
     */
    private WelcomeDialog welcomeBackDialog;

    /**
     * 当前待展示的广告位
     */
    private String pendingAdAction = "";
    /**
     * 首页是否在前台显示
     */
    private boolean isResumed = false;
    /**
     * Armed by onConnectedState or a hot launch. When set, the next connected UI may show the
     * connect-success interstitial.
     */
    private boolean showAdAfterConnect = false;
    /**
     * 网络变化时自动重新连接
     */
    private boolean autoReconnect = false;
    /**
     * 网络状态变化，自动重新连接标记
     */
    private boolean needReconnect;
    /**
     * false while waiting for the connect-success ad. showConnectedUi sets it so onAdEvent does
     * not act a second time.
     */
    private boolean adSkipped = false;
    /**
     * 是否正在切换服务器
     */
    private boolean serverChanging = false;
    private boolean isConnecting = false;
    private boolean fromConnectClick = false;
    private boolean connectFailed = false;
    private boolean rewardAdPending = false;
    private boolean networkCheckFailed = false;
    /**
     * Set by ReconnectEvent. It makes onStateChanged ignore states and makes onResume retry.
     */
    private boolean reconnectPending = false;
    private int interstitialRetryCount = 0;
    private int rewardRetryCount = 0;
    private int progressValue = 0;
    private FrameLayout nativeContainer;
    private View nativeLoadingView;
    private FrameLayout adContainer;
    private ImageView bannerCloseButton;
    private CardView connectCard;

    private AdView limitBannerAd;
    private NativeAd nativeAd;
    private AdView bannerAd;

    /**
     * Drawer 标题
     */
    private TextView drawerToolbarText;
    private ConstraintLayout toolView;

    /**
     * Vpn 创建授权结果回调
     */
    private final ActivityResultLauncher<Void> vpnPermissionLauncher = registerForActivityResult(new m(null),
            result -> onVpnPermissionResult(result));

    /**
     * vpn权限授权回调，true 表示失败
     */
    private void onVpnPermissionResult(Boolean result) {
        if (result) {//失败
            a_2.a().postDelayed(() -> showRewardGuideDialog(), 500L);
            AnalyticsTracker.get(this).track("V服务授权", "失败", "null");
        } else {//成功
            AnalyticsTracker.get(this).track("V服务授权", "成功", "null");
            AnalyticsTracker.get(BaseApplication.getAppContext())
                    .trackConversion("M1_添加VPN配置_成功", "2ckaie");
            // Cancelling here lets startProgressTimer, which returns early while a timer exists,
            // restart the bar at 0% for the new attempt.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            connectVpn(false);
        }
    }

    private void showRewardGuideDialog() {
        if (rewardGuideDialog == null) {
            rewardGuideDialog = new RewardGuideDialog(HomeActivity.this, R.style.Custom_dialog);
            rewardGuideDialog.onStartClick(this::onGuideStartClick).build();
        }
        // show() can throw when the activity window is gone. The error is swallowed and the dialog
        // is simply not shown.
        try {
            if (isResumed) {
                rewardGuideDialog.show();
                AnalyticsTracker.get(this).track("首页", "引导弹窗", "展示");
            }
        } catch (Exception ignored) {
        }
    }

    private void onGuideStartClick(View view) {
        AnalyticsTracker.get(this).track("首页", "引导弹窗", "点击Start");
        vpnPermissionLauncher.launch(null);
    }

    /**
     * 刷新Drawer items
     */
    private void refreshDrawerList() {
        if (drawerAdapter != null) {
            List<Integer> items = DrawerItems.getItems(hasNotifyPermission);
            drawerAdapter.setItems(items);
            drawerAdapter.notifyDataSetChanged();
        }
    }

    private void hideGuideDialog() {
        if (guideDialog != null) {
            guideDialog.close();
        }
    }

    private void initDrawer(boolean hasNotifyPermission) {
        this.drawerLayout = findViewById(R.id.dl_drawer_main);
        // The adapter is built once. Later calls return early, and refreshDrawerList updates the
        // items.
        if (this.drawerAdapter == null) {
            drawerAdapter = new DrawerAdapter();
            List<Integer> items = DrawerItems.getItems(hasNotifyPermission);
            drawerAdapter.setItems(items);
            drawerAdapter.setItemListener(new DrawerItemListener() {
                @Override
                public void onItemClick(int itemId) {
                    VpnHelper.handleDrawerItem(itemId, HomeActivity.this, drawerLayout);
                    // Item 3 leaves the drawer open.
                    if (itemId != 3) {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }
            });
        } else {
            return;
        }
        try {
            RecyclerView recyclerView = findViewById(R.id.rl_drawer_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
            recyclerView.setAdapter(drawerAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 无通知权限时显示提示
     */
    private void initToolbar(boolean hasNotifyPermission) {
        this.drawerToolbarText = findViewById(R.id.tv_drawer_toolbar);
        if (hasNotifyPermission) {
            this.drawerToolbarText.setVisibility(View.GONE);
        } else {
            this.drawerToolbarText.setVisibility(View.VISIBLE);
        }
    }

    private void showSelectSource() {
        this.selectSourceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 注册网络变化广播
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 以剩余时间重新开始计时
     */
    private void updateTimer(long currentLeftTime) {
        // The monitor is reset before setTime so the countdown restarts from the given value. Does
        // nothing before initTrafficMonitor.
        if (trafficMonitor != null) {
            trafficMonitor.reset();
            trafficMonitor.setTime(currentLeftTime);
            trafficMonitor.start();
        }
    }

    /**
     * 重置为未连接状态
     */
    private void resetToDisconnected() {
        isConnecting = false;
        connectFailed = false;
        KKNetApp.vpnLocked = false;
        resetTimer();
        showSelectSource();
        toolView.setVisibility(View.INVISIBLE);
        connectStateText.setText(R.string.main_do_connect);
        a_2.a().removeCallbacks(reconnectTimeoutTask);
        a_2.a().removeCallbacks(connectTimeoutTask);
        a_2.a().removeCallbacks(hotLaunchTimeoutTask);
        // After a failed network check the failed-host list and connect state are kept, so the
        // next attempt can skip those hosts. Otherwise both are cleared on every reset.
        if (!networkCheckFailed) {
            AppSetupHelper.clearConnectState();
            VpnState.resetFailedHosts();
        }
        updateConnectCard(false);
    }

    /**
     * 重置速度文本
     */
    private void resetSpeedText() {
        uploadText.setText(getResources().getString(R.string.main_speed_info, "0KB"));
        downloadText.setText(getResources().getString(R.string.main_speed_info, "0KB"));
        speedUploadText.setText(getResources().getString(R.string.main_speed_info, "0KB"));
    }

    /**
     * 更新连接卡片状态
     */
    private void updateConnectCard(boolean connected) {
        if (connected) {
            connectCard.setCardElevation(0f);
            connectCard.setCardBackgroundColor(getResources().getColor(R.color.transparent, null));
            mapImage.setVisibility(View.GONE);
            // Stopping the fast connecting spin first lets startAutoRefresh install the slow 5 s
            // rotation 500 ms later.
            stopRotateAnimation();
            a_2.a().postDelayed(() -> startAutoRefresh(), 500L);
            if (AppSetupHelper.isRewardActive(this)) {
                backgroundImage.setImageResource(R.drawable.bg_reward);
                connectBackground.setImageResource(R.drawable.ic_reward_connected);
                downloadIcon.setImageResource(R.mipmap.ic_home_reward_download);
                uploadIcon.setImageResource(R.mipmap.ic_home_reward_upload);
                startText.setBackgroundResource(R.drawable.reward_ripple_start);
            } else {
                downloadIcon.setImageResource(R.mipmap.ic_home_connect_download);
                uploadIcon.setImageResource(R.mipmap.ic_home_connect_upload);
                backgroundImage.setImageResource(R.drawable.bg_connect);
                connectBackground.setImageResource(R.drawable.ic_connected);
                startText.setBackgroundResource(R.drawable.ripple_start);
            }
            connectProgressText.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            connectStateText.setVisibility(View.GONE);
            connectProgressBar.setVisibility(View.GONE);
            startText.setSelected(true);
            startText.setText(R.string.stop);
            startButton.setVisibility(View.GONE);
        } else {
            backgroundImage.setImageBitmap(null);
            timeLayout.setVisibility(View.GONE);
            downloadIcon.setImageResource(R.mipmap.ic_home_disconnect_download);
            uploadIcon.setImageResource(R.mipmap.ic_home_disconnect_upload);
            // The connecting and idle looks are chosen by isConnecting, so callers set that flag
            // before calling with false, as markConnectingUi does.
            if (isConnecting) {
                connectCard.setCardBackgroundColor(getResources().getColor(R.color.transparent, null));
                mapImage.setVisibility(View.GONE);
                connectCard.setCardElevation(0f);
                connectBackground.setImageResource(R.drawable.ic_connecting);
                connectStateText.setVisibility(View.GONE);
                connectProgressText.setVisibility(View.VISIBLE);
                connectProgressText.setText("0%");
                connectProgressBar.setVisibility(View.VISIBLE);
                startText.setBackgroundColor(getResources().getColor(R.color.transparent));
                startText.setText(R.string.connecting);
            } else {
                connectCard.setCardBackgroundColor(getResources().getColor(R.color.white, null));
                connectCard.setCardElevation(10f);
                mapImage.setVisibility(View.VISIBLE);
                stopRotateAnimation();
                connectBackground.setImageResource(R.drawable.ic_disconnect);
                connectStateText.setVisibility(View.VISIBLE);
                connectProgressText.setVisibility(View.GONE);
                connectProgressBar.setVisibility(View.GONE);
                startText.setBackgroundResource(R.drawable.ripple_start);
                startText.setText(R.string.connect);
                startText.setSelected(false);
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private RelativeLayout rewardLayout;

    /**
     * 受限状态下加载限制横幅
     */
    public void loadLimitBanner() {
        // Only in limited mode. The previous limit banner is destroyed before a new one is
        // requested.
        if (AdManager.isLimited) {
            LogUtil.log(TAG, "loadLimitBanner");
            AnalyticsTracker.get(this).trackEvent("触发_限制_横幅");

            if (limitBannerAd != null) {
                limitBannerAd.destroy();
                limitBannerAd = null;
                nativeContainer.removeAllViews();
            }
            adContainer.setVisibility(View.VISIBLE);
            nativeLoadingView.setVisibility(View.VISIBLE);
            AdView view = new AdView(KKNetApp.getAppContext());
            view.setAdUnitId(AdManager.getInstance().getLimitBannerUnitId());
            view.setAdSize(AdManager.getInstance().getAdSize(this, nativeContainer));
            view.setAdListener(new AdListener() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    KKNetApp.adClicked = true;
                    KKNetApp.hasClickedBanner = true;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    LogUtil.log(TAG, "loadLimitBanner onAdFailedToLoad");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    AnalyticsTracker.get(KKNetApp.getAppContext()).trackConversion("M2_横幅_展示成功", "twf1v2");
                    if (!OnceFlags.contains("qdr1tt")) {
                        OnceFlags.mark("qdr1tt");
                        AnalyticsTracker.get(KKNetApp.getAppContext()).trackToken("qdr1tt");
                    }
                    AnalyticsTracker.get(KKNetApp.getAppContext()).track("展示_限制_横幅", "null", "null");
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.log(TAG, "loadLimitBanner onAdLoaded");
                    super.onAdLoaded();
                    // When another banner loads, the earlier one is destroyed before it is
                    // replaced. A refresh of the shown banner keeps it.
                    if (limitBannerAd != null && limitBannerAd != view) {
                        limitBannerAd.destroy();
                    }
                    limitBannerAd = view;
                    showLimitBanner();
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * 展示限制横幅
     */
    private void showLimitBanner() {
        LogUtil.log(TAG, "showLimitBanner");
        if (AdManager.isLimited) {
            adContainer.setVisibility(View.VISIBLE);
            nativeLoadingView.setVisibility(View.GONE);
            AdView adView = limitBannerAd;
            // A view can have only one parent, so the banner is detached before it is added to
            // nativeContainer.
            ViewParent parent = adView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(adView);
            }
            adView.setOnPaidEventListener(adValue -> onLimitBannerPaid(adValue));
            nativeContainer.removeAllViews();
            nativeContainer.addView(adView);
        }
    }

    private void onLimitBannerPaid(AdValue value) {
        AdManager.getInstance().reportAdRevenue(value, limitBannerAd.getAdUnitId(), "限制_横幅");
    }

    /**
     * 热启动后显示连接成功界面，必要时弹出热启动弹窗
     */
    private void showRewardDialogOrAd(boolean connectSuccess) {
        // Hot-launch path: connected UI without the success ad, then a dialog chosen by group. In
        // limited mode, or when false is passed, showConnectedUi(true) may show the
        // connect-success ad instead.
        if (connectSuccess && !AdManager.isLimited) {
            showConnectedUi(false);
            if (InstallRefManager.getInstance().isOptimizedGroup()) {//优化组
                showHotLaunchDialog();
            } else {
                showHotLaunchAdDialog("热启动App_插页");
            }
        } else {
            showConnectedUi(true);
        }
    }

    private void showWelcomeBackDialog() {
        welcomeBackDialog = new WelcomeDialog(HomeActivity.this, R.style.Custom_dialog);
        welcomeBackDialog.title(getString(R.string.welcome_back))
                .content(getString(R.string.welcome_back_content))
                .button(getString(R.string.start))
                .onConfirm(view -> onWelcomeBackStart(view))
                .build();
        if (isResumed) {
            try {
                welcomeBackDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void onWelcomeBackStart(View view) {
        a_2.a().postDelayed(() -> loadHotLaunchAd(), 200L);
    }

    private void loadHotLaunchAd() {
        // The listener routes on pendingAdAction rather than the placement name passed below, so
        // after this ad, or its failure, connectVpn(false) runs.
        pendingAdAction = "热启动App_插页_未连接";
        if (isResumed) {
            AdManager.getInstance().showHotLaunchAd(this, "热启动App_插页", homeAdListener);
        } else {
            pendingAdAction = "";
        }
    }

    /**
     * 显示当前选择的ServerGroup
     */
    private void showServerGroup(ServerGroup serverGroup) {
        if (serverGroup == null) return;
        currentServerGroup = serverGroup;
        CountryFlags.bind(regionsNameText, regionsIcon, getApplicationContext(), serverGroup);
        updateGroupSignal();
    }

    private void refreshServerGroup() {
        ServerGroup showServer = ServerHelper.getCurrent();
        if (showServer != null) {
            showServerGroup(showServer);
        }
    }

    /**
     * 更新信号图标
     */
    public void updateSignal(long time) {
        serverSignal.setImageResource(R.drawable.ic_signal_white);
    }

    /**
     * 取当前组内各节点的最大测速值
     */
    private void updateGroupSignal() {
        // Keeps the largest value across the group's profiles. For example, 120, 80 and 300 give
        // 300. An empty or missing group gives 0.
        long time = 0L;
        if (currentServerGroup != null) {
            for (Profile p : currentServerGroup.profiles) {
                long rtt = d_2.f(p.getFormattedAddress());
                if (rtt > time) {
                    time = rtt;
                }
            }
        }
        updateSignal(time);
    }

    /**
     * The first element of the triple is the state and the third is the message.
     */
    private void onStateTriple(Triple<BaseService.State, String, String> triple) {
        onStateChanged(triple.getFirst(), triple.getThird());
    }

    /**
     * 服务绑定后读取当前状态
     */
    private void onServiceStateChanged(IShadowsocksService service) {
        BaseService.State state = VpnState.getState();
        try {
            // The service reports its state as an ordinal into BaseService.State.values(). A
            // remote failure or an out-of-range index is caught, and the state read from VpnState
            // before the call is used instead.
            state = BaseService.State.values()[service.getState()];
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        onStateChanged(state, "");
    }

    /**
     * 服务断开回调
     */
    private void onServiceDisconnected(Boolean aBoolean) {
        // A lost service binding is treated as Idle.
        onStateChanged(BaseService.State.Idle, "Service Disconnect");
    }

    /**
     * 状态变化回调
     */
    private void onStateChanged(BaseService.State state, String msg) {
        // While a reconnect is pending, every state change is dropped and serviceState is not
        // updated either. onRetryConnect clears the flag and sets serviceState itself.
        if (reconnectPending) {//重连中，忽略该次状态变化
            return;
        }
        serviceState = state;
        switch (state) {
            case Idle:
                resetToDisconnected();
                break;
            case Connecting:
                isConnecting = true;
                OnceFlags.mark("is_action_connecting");
                resetTimer();
                markConnecting();
                resetSpeedText();
                break;
            case Connected:
                onConnectedState();
                OnceFlags.mark("is_finish_connect_action");
                break;
            case Stopping:
                isConnecting = true;
                resetTimer();
                break;
            case Stopped:
                // Failover only runs for an ordinary stop. connectFailed and KKNetApp.vpnLocked
                // suppress it, and it needs both currentProfile and pendingServerGroup, which come
                // from onProfileSelected.
                if (!connectFailed && !KKNetApp.vpnLocked && currentProfile != null && pendingServerGroup != null) {
                    AnalyticsTracker.get(this).track("V连接成功",
                            ServerHelper.getCountryName(currentProfile.getHost()), "失败:" + msg);
                    // 组内还有未失败的节点时，继续连接
                    if (VpnState.markFailedHost(currentProfile.getHost()) < pendingServerGroup.profiles.size()) {
                        startVpn(pendingServerGroup, false);
                        break;
                    }
                }
                resetToDisconnected();
                resetSpeedText();
                break;
            default:
                break;
        }
    }

    /**
     * 流量状态更新
     */
    private void onTrafficUpdate(Pair<Long, TrafficStats> value) {
        // Traffic values are ignored while connecting, so the reset "0KB" text stays.
        if (isConnecting) return;
        TrafficStats stats = value.getSecond();

        try {
            FormattedSize upload = ByteFormatter.format(stats.r());
            FormattedSize download = ByteFormatter.format(stats.o());
            uploadText.setText(upload.getText() + "/s");
            downloadText.setText(download.getText() + "/s");
            speedUploadText.setText(download.getText() + "/s");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 注册广告回调
     */
    private void registerAdCallbacks() {
        // Called again on every resume so the shared AdManager calls back into this activity.
        AdManager.getInstance().setInterstitialListener(homeAdListener);
        AdManager.getInstance().setRewardListener(rewardAdCallback);
    }

    /**
     * 创建首页横幅广告
     */
    private void loadBannerAd() {
        // Creates and attaches the banner but does not request an ad. loadMobileAds does that.
        // A banner made before is destroyed and removed first.
        if (bannerAd != null) {
            bannerAd.destroy();
            nativeContainer.removeView(bannerAd);
        }
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdManager.getInstance().getAdSize(this, nativeContainer));
        bannerAd.setAdUnitId(KKNetApp.getAppContext().getString(R.string.home_banner));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AnalyticsTracker.get(KKNetApp.getAppContext()).trackEvent("展示_主页_横幅");
                AnalyticsTracker.get(KKNetApp.getAppContext()).trackPair("广告展示", "主页_横幅");
                AnalyticsTracker.get(KKNetApp.getAppContext()).trackConversion("M2_横幅_展示成功", "twf1v2");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                nativeLoadingView.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                bannerCloseButton.setVisibility(View.VISIBLE);
                nativeContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();
            }
        });

        bannerAd.setOnPaidEventListener(adValue -> onBannerPaid(adValue));
        nativeContainer.addView(bannerAd);
    }

    /**
     * Both animators share rotateAnimator and only start when it is null. To switch between the
     * 5000 ms and the 1000 ms turn, stopRotateAnimation must run first.
     */
    private void startSlowRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(connectBackground, "rotation", 0f, -360f);
            rotateAnimator.setDuration(5000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    private void startRotateAnimation() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(connectBackground, "rotation", 0f, -360f);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
        }
    }

    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            // end() jumps to the final angle before the animator is dropped.
            rotateAnimator.end();
            rotateAnimator = null;
        }
    }

    /**
     * 连接VPN，未授权时先请求授权
     */
    private void connectVpn(boolean fixNetwork) {
        // VpnService.prepare returns null once the user has granted VPN consent. Otherwise the
        // system consent screen is launched and the result arrives in onVpnPermissionResult.
        Intent prepareIntent = VpnService.prepare(this);
        if (prepareIntent == null) {
            ServerGroup serverGroup = ServerHelper.getCurrent();
            if (serverGroup != null) {
                startVpn(serverGroup, fixNetwork);
            }
        } else {
            vpnPermissionLauncher.launch(null);
        }
    }

    /**
     * 按当前状态启动、重连或停止VPN
     */
    private void startVpn(ServerGroup serverGroup, boolean fixNetwork) {
        // State rules: with Idle or Stopped and no network, only a toast is shown. With
        // Connecting, the request is refused. In a stoppable state, fixNetwork=true reconnects in
        // place and false runs the stop flow. Otherwise a fresh connection starts.
        if ((serviceState == BaseService.State.Idle || serviceState == BaseService.State.Stopped)
                && !NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(R.string.network_unavailable_warning_str);
            needReconnect = false;
            isConnecting = false;
        } else {
            if (serviceState == BaseService.State.Connecting) {
                ToastUtil.show(R.string.vpn_is_connecting_warning_str);
                needReconnect = false;
            } else if (serviceState.getCanStop()) {
                // connectVpn(false) from the start button while connected ends up here, which is
                // how the same button stops the VPN.
                if (fixNetwork) {
                    markConnectingUi();
                    VpnState.connect(this, serverGroup, true, this);
                    if (fromConnectClick) {
                        AnalyticsTracker.get(this).track("VPN主页", "连接VPN服务", "点击Connect启动");
                    } else {
                        AnalyticsTracker.get(this).track("V开始连接", "连接VPN服务", "自动启动");
                    }
                } else {
                    AnalyticsTracker.get(this).track("VPN主页", "连接VPN服务", "点击Connect停止");
                    AnalyticsTracker.get(this).trackEvent("触发_v停止_插页");
                    if (AdManager.getInstance().hasInterstitial(null)) {
                        showAdThenRun("v停止_插页");
                    } else {
                        openSummary(false, false);
                    }
                }
            } else {
                // A fresh start that is not already connected drops any active reward and restores
                // the default remaining time.
                if (VpnState.getState() != BaseService.State.Connected) {
                    AppSetupHelper.setRewardActive(this, false);
                    AppSetupHelper.saveLeftTime(AppSetupHelper.defaultLeftTime);
                }
                VpnState.connect(this, serverGroup, false, this);
                markConnectingUi();
                if (fromConnectClick) {
                    AnalyticsTracker.get(this).track("VPN主页", "连接VPN服务", "点击Connect启动");
                } else {
                    AnalyticsTracker.get(this).track("VPN主页", "连接VPN服务", "自动启动");
                }
                // After a network-triggered restart, wait 2 s and then let onNotifyFixTip decide
                // on the repair notification.
                if (needReconnect) {
                    DelayedTaskRunner.manager().when(() -> {
                        DelayedTaskRunner.sleep(2000L);
                    }).done(this::onNotifyFixTip);
                }
                needReconnect = false;
            }
        }
    }

    /**
     * 显示连接中界面
     */
    private void markConnectingUi() {
        // isConnecting is set before updateConnectCard(false) so the connecting look is drawn
        // instead of the idle one.
        isConnecting = true;
        updateConnectCard(false);
        startProgressTimer();
        startRotateAnimation();
    }

    /**
     * Flag only, with no UI change, for the Connecting state reported by the service.
     */
    private void markConnecting() {
        isConnecting = true;
    }

    private void retryConnect() {
        markConnectingUi();
        // Gives the connecting UI one second on screen before the new start is issued.
        a_2.a().postDelayed(() -> onRetryConnect(), 1000L);
    }

    private void onRetryConnect() {
        reconnectPending = false;
        // Forcing Stopped makes startVpn take its fresh-start path, whatever the last reported
        // state was.
        serviceState = BaseService.State.Stopped;
        connectVpn(true);
    }

    /**
     * 显示引导弹窗
     */
    private void showGuideDialog() {
        if (guideDialog != null) {
            try {
                guideDialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void onHotLaunchTimeout() {
        showConnectedUi(false);
        if (InstallRefManager.getInstance().isOptimizedGroup()) {//优化组
            showHotLaunchDialog();
        } else {
            showHotLaunchAdDialog("热启动App_插页");
        }
    }

    private void onReconnectTimeout() {
        showConnectedUi(true);
    }

    /**
     * The 16 s fallback: if connected, it shows the connected UI (which may show the ad).
     * Otherwise it drops the pending ad, resets to disconnected and shows the failure message.
     */
    private void onConnectTimeout() {
        if (serviceState == BaseService.State.Connected) {
            showConnectedUi(true);
        } else {
            pendingAdAction = "";
            isConnecting = false;
            resetToDisconnected();
            ToastUtils.showShort(R.string.connect_vpn_fail_msg);
        }
    }

    /**
     * VPN连接失败弹窗
     */
    private void showVpnFailedDialog() {
        // After a failure the selection falls back to the auto group before the dialog appears.
        AppSetupHelper.saveSelectedServer("auto");
        if (vpnFailedDialog == null) {
            vpnFailedDialog = new ConfirmDialog(HomeActivity.this, R.style.Custom_dialog);
            vpnFailedDialog
                    .title(getString(R.string.vpn_connected_failed))
                    .content(getString(R.string.vpn_connected_failed_msg))
                    .button(getString(R.string.try_again))
                    .onConfirm((dialog, view) -> onRetryClicked(dialog, view)).build();
        }
        if (isResumed) {
            try {
                // The guide dialog is dismissed first so the two dialogs never stack.
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                }
                vpnFailedDialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    private void onRetryClicked(ConfirmDialog dialog, View view) {
        // The progress timer is dropped so the retry's connecting bar starts again from 0%.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        startVpn(ServerHelper.getCurrent(), true);
    }

    /**
     * Without a ready interstitial, the guide dialog is shown and an interstitial is requested
     * instead.
     */
    private void closeRewardDialog() {
        if (AdManager.getInstance().hasInterstitial(null)) {
            pendingAdAction = "关闭奖励弹窗_插页";
            showAdThenRun("关闭奖励弹窗_插页");
        } else {
            showGuideDialog();
            AdManager.getInstance().loadInterstitial(homeAdListener);
        }
    }

    private void showRewardSuccess(int type) {
        a_2.a().postDelayed(() -> showRewardSuccessDialog(type), 500L);
    }

    /**
     * Shown only in the foreground. The optimized group gets the ads variant, and the type is
     * passed as "extra_reward_type".
     */
    private void showRewardSuccessDialog(int type) {
        if (isResumed) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_reward_type", type);
            Intent intent;
            if (InstallRefManager.getInstance().isOptimizedGroup()) {//优化组
                intent = new Intent(this, RewardSuccessAdsActivityDialog.class);
            } else {
                intent = new Intent(this, RewardSuccessActivityDialog.class);
            }
            intent.putExtras(bundle);
            ActivityLauncher.start(this, intent);
        }
    }

    /**
     * Shown only when the page is in the foreground and the VPN is connected.
     */
    private void showHotReward() {
        if (isResumed) {
            if (VpnState.getState() == BaseService.State.Connected) {
                if (InstallRefManager.getInstance().isOptimizedGroup()) {//优化组
                    ActivityLauncher.start(this, new Intent(this, HotRewardAdsActivityDialog.class));
                } else {
                    ActivityLauncher.start(this, new Intent(this, HotRewardActivityDialog.class));
                }
            }
        }
    }

    /**
     * 预加载广告
     */
    private void preloadAds() {
        // preload runs before the callbacks are registered, then the app-open ad and the limit
        // banner are loaded.
        AdManager.getInstance().preload();
        registerAdCallbacks();
        AppOpenManager.getInstance().loadAd();
        loadLimitBanner();
    }

    /**
     * 连接成功后延迟执行：检查网络并加载广告
     */
    private void onConnectedDelayed() {
        checkNetworkStatus();
        preloadAds();
        loadMobileAds();
    }

    private void loadMobileAds() {
        // If bannerAd was destroyed by the close button, it is recreated and the method calls
        // itself once more. That second call finds bannerAd set and loads it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        if (bannerAd != null) {
            bannerAd.loadAd(adRequest);
        } else {
            loadBannerAd();
            loadMobileAds();
        }
    }

    /**
     * 打开连接汇总页
     */
    private void openSummary(boolean needCurrentView, boolean needCurrentTime) {
        // needCurrentView=true (back press) keeps isConnecting as it is. needCurrentTime is passed
        // on as "back_to_home".
        pendingAdAction = "";
        if (!needCurrentView) {
            isConnecting = false;
        }
        Intent intent = new Intent(HomeActivity.this, SummaryActivity.class);
        intent.putExtra("back_to_home", needCurrentTime);
        startActivity(intent);
    }

    private void openNetworkCheck() {
        Intent intent = new Intent(this, CheckNetworkActivity.class);
        intent.putExtra("extra_from_home", true);
        ActivityLauncher.start(this, intent);
    }

    private void initViewModel() {
        b_2 viewModel = new ViewModelProvider(this).get(b_2.class);
        viewModel.r().j(this, triple -> onStateTriple(triple));
        viewModel.q().j(this, pair -> onTrafficUpdate(pair));
        viewModel.p().j(this, aLong -> {
        });
        viewModel.n().j(this, service -> onServiceStateChanged(service));
        viewModel.o().j(this, aBoolean -> onServiceDisconnected(aBoolean));
        viewModel.m().j(this, aBoolean -> bindShadowsocksService(aBoolean));
    }

    /**
     * trafficMonitor stays null until initTrafficMonitor runs in onCreate. Before that only the
     * text is reset.
     */
    private void resetTimer() {
        if (trafficMonitor != null) {
            trafficMonitor.reset();
        }
        connectedTimer.setText(AppSetupHelper.emptyTimeText);
    }

    private void openSpeedTest() {
        Intent intent = new Intent(this, SpeedTestActivity.class);
        intent.putExtra("extra_from_home", true);
        ActivityLauncher.start(this, intent);
    }

    private void onRewardConfirmed() {
        showAdThenRun("点击确定_插页");
    }

    /**
     * 延迟展示插页广告
     */
    private void showAdThenRun(String action) {
        // Every interstitial is shown after a 200 ms delay. If the VPN is not Connected by then,
        // nothing is shown and no follow-up action runs.
        a_2.a().postDelayed(() -> showPendingInterstitial(action), 200L);
    }

    /**
     * 仅在已连接时展示插页广告
     */
    private void showPendingInterstitial(String action) {
        if (serviceState == BaseService.State.Connected) {
            pendingAdAction = action;
            // Outside the foreground the action is cleared instead, so later ad callbacks do not
            // act on it.
            if (isResumed) {
                AdManager.getInstance().showInterstitial(this, action, homeAdListener);
            } else {
                pendingAdAction = "";
            }
        }
    }

    private void showRewardAd(String action) {
        // Only one reward ad at a time: a request made while one is open is ignored.
        if (rewardAdPending) return;
        AdManager.getInstance().showRewardAd(this, action, rewardAdCallback);
    }

    private void onConnectFailedToast() {
        // Set before VpnState.stop() so that the Stopped state this produces skips the next-host
        // failover in onStateChanged.
        connectFailed = true;
        VpnState.stop();
        resetTimer();
        ToastUtils.showShort(R.string.connect_vpn_fail_msg);
    }

    private void onBannerPaid(AdValue ad) {
        AdManager.getInstance().reportAdRevenue(ad, bannerAd.getAdUnitId(), "主页_横幅");
    }

    private void onHotLaunchConfirm(View view) {
        hotLaunchDialog = null;
        AnalyticsTracker.get(this).trackEvent("触发_热启动App_插页");
        if (AdManager.getInstance().hasInterstitial(null)) {
            AnalyticsTracker.get(this).track("广告展示触发", "热启动App_插页", "存在广告资源");
            showAdThenRun("热启动App_插页");
        } else {
            AnalyticsTracker.get(this).track("广告展示触发", "热启动App_插页", "不存在广告资源");
        }
    }

    /**
     * 热启动弹窗
     */
    private void showHotLaunchDialog() {
        // The hot-launch flag is consumed here. In limited mode only the countdown is resynced,
        // and no dialog is shown.
        KKNetApp.hotLaunchPending = false;
        if (AdManager.isLimited) {
            if (!TimeBase.getInstance().isSynced()) {
                KKNetApp.getInstance().updateOnlineTime();
            }
            long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
            updateTimer(currentLeftTime);
            return;
        }

        dismissDialogs();
        hotLaunchDialog = new WelcomeDialog(HomeActivity.this, R.style.Custom_dialog);
        hotLaunchDialog.onConfirm(this::onHotLaunchConfirm).build();
        if (isResumed) {
            try {
                hotLaunchDialog.show();
            } catch (Exception ignored) {
            }
            if (!TimeBase.getInstance().isSynced()) {
                KKNetApp.getInstance().updateOnlineTime();
            }
            // The countdown restarts from the stored time left minus the elapsed time. For
            // example, 7,200,000 − 1,800,000 = 5,400,000.
            long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
            updateTimer(currentLeftTime);
        }
    }

    /**
     * 热启动广告弹窗
     */
    private void showHotLaunchAdDialog(String pos) {
        KKNetApp.hotLaunchPending = false;
        if (AdManager.isLimited) {
            if (!TimeBase.getInstance().isSynced()) {
                KKNetApp.getInstance().updateOnlineTime();
            }
            long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
            updateTimer(currentLeftTime);
            return;
        }

        dismissDialogs();
        hotLaunchAdDialog = new HotLaunchDialog(HomeActivity.this, R.style.Custom_dialog);
        hotLaunchAdDialog.onConfirm(view -> onHotLaunchAdClick(pos, view)).build();
        if (isResumed) {
            try {
                hotLaunchAdDialog.show();
            } catch (Exception ignored) {
            }
            if (!TimeBase.getInstance().isSynced()) {
                KKNetApp.getInstance().updateOnlineTime();
            }
            long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
            updateTimer(currentLeftTime);
        }
    }

    private void onHotLaunchAdClick(String pos, View view) {
        hotLaunchAdDialog = null;
        AnalyticsTracker.get(this).trackEvent("触发_热启动App_插页");
        if (AdManager.getInstance().hasInterstitial(null)) {
            AnalyticsTracker.get(this).track("广告展示触发", "热启动App_插页", "存在广告资源");
            showAdThenRun(pos);
        } else {
            AnalyticsTracker.get(this).track("广告展示触发", "热启动App_插页", "不存在广告资源");
        }
    }

    /**
     * 关闭热启动相关弹窗
     */
    private void dismissDialogs() {
        // A dialog is dismissed and forgotten only while its window and decor view exist.
        // Otherwise the field keeps the reference.
        if (hotLaunchAdDialog != null && hotLaunchAdDialog.isShowing()) {
            if (hotLaunchAdDialog.getWindow() != null && hotLaunchAdDialog.getWindow().getDecorView() != null) {
                hotLaunchAdDialog.dismiss();
                hotLaunchAdDialog = null;
            }
        }
        if (hotLaunchDialog != null && hotLaunchDialog.isShowing()) {
            if (hotLaunchDialog.getWindow() != null && hotLaunchDialog.getWindow().getDecorView() != null) {
                hotLaunchDialog.dismiss();
                hotLaunchDialog = null;
            }
        }
    }

    /**
     * 显示连接成功界面，并按需展示连接成功广告
     */
    private void showConnectedUi(boolean isHotStart) {
        // Entering the connected state clears networkCheckFailed and isConnecting and sets
        // adSkipped. Clearing pendingServerGroup ends any failover for this connection.
        networkCheckFailed = false;
        isConnecting = false;
        adSkipped = true;
        updateConnectCard(true);
        toolView.setVisibility(View.VISIBLE);
        if (AdManager.isLimited) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
        }
        if (pendingServerGroup != null) {
            pendingServerGroup = null;
        }
        boolean isAdReady = AdManager.getInstance().hasInterstitial(null);
        // The success ad is only considered when asked for, armed by onConnectedState or a hot
        // launch, and not in limited mode. Both branches disarm it and resync the countdown.
        if (isHotStart && showAdAfterConnect && !AdManager.isLimited) {
            AnalyticsTracker.get(this).trackEvent("触发_v启动成功_插页");
            if (isAdReady) {
                AnalyticsTracker.get(this).track("广告展示触发", "v启动成功_插页", "存在广告资源");
                AnalyticsTracker.get(this).trackConversion("M1_V启动插页_加载成功", "jhwwj9");
                showAdAfterConnect = false;
                showAdThenRun("v启动成功_插页");
                // updateOnlineTime runs before the time left is computed, unlike the reward paths.
                KKNetApp.getInstance().updateOnlineTime();
                long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
                updateTimer(currentLeftTime);
            } else {
                showAdAfterConnect = false;
                pendingAdAction = "";
                KKNetApp.getInstance().updateOnlineTime();
                long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
                updateTimer(currentLeftTime);
                showHotReward();
                AnalyticsTracker.get(this).track("广告展示触发", "v启动成功_插页", "不存在广告资源");
            }
        } else {
            if (!TimeBase.getInstance().isSynced()) {
                KKNetApp.getInstance().updateOnlineTime();
            }
            long currentLeftTime = AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed();
            updateTimer(currentLeftTime);
        }
        ServerGroup currentServer = ServerHelper.getCurrent();
        // The auto group is shown as selected. Otherwise the group is looked up by the host read
        // from MMKVStore.
        if (currentServer != null && "auto".equals(currentServer.id)) {
            showServerGroup(currentServer);
        } else {
            showServerGroup(ServerHelper.findGroupByHost(MMKVStore.a.c()));
        }
    }

    /**
     * 热启动时已连接：重新展示连接过程并决定弹窗或广告
     */
    private void onHotLaunchConnected(boolean showDialog) {
        // A hot launch while already connected replays the connecting animation before deciding
        // between the dialog and the ad. showDialog=true turns off the connect-success ad.
        KKNetApp.hotLaunchPending = false;
        resetSpeedText();
        resetTimer();
        markConnectingUi();
        showAdAfterConnect = !showDialog;
        boolean isAdReady = AdManager.getInstance().hasInterstitial(null);
        loadBannerAd();
        // With a ready ad the decision runs after 200 ms. In limited mode the connected UI shows
        // at once, and otherwise a 7.5 s timeout waits for an ad.
        if (isAdReady) {
            a_2.a().postDelayed(() -> showRewardDialogOrAd(showDialog), 200L);
        } else if (AdManager.isLimited) {
            showConnectedUi(false);
        } else if (showDialog) {
            // Without a ready ad, the dialog or connected UI appears after 7.5 s, unless an ad
            // callback cancels these tasks first.
            a_2.a().postDelayed(hotLaunchTimeoutTask, 7500L);
        } else {
            a_2.a().postDelayed(reconnectTimeoutTask, 7500L);
        }
        // The banner created above is loaded 800 ms later by loadMobileAds.
        a_2.a().postDelayed(() -> loadMobileAds(), 800L);
    }

    private void bindShadowsocksService(Boolean aBoolean) {
        // Disconnecting first keeps only one binding from this activity.
        KKNetApp.shadowsocksConnection.disconnect(this);
        KKNetApp.shadowsocksConnection.connect(this, new ShadowsocksConnection.a_2() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
            }

            @Override
            public void c(@NonNull IShadowsocksService service) {
            }

            @Override
            public void d(@NonNull BaseService.State state, @Nullable String profileName, @Nullable String msg) {
            }

            @Override
            public void f(long value) {
            }

            @Override
            public void g(long txRate, @NonNull TrafficStats trafficStats) {
            }
        });
    }

    // 切换线路
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeServer(ServerGroupEvent event) {
        // Ignored while connecting. Switching resets the reward, the time left and the online
        // time, and the new group starts 800 ms after the UI reset.
        if (isConnecting) {
            return;
        }
        // While set, onResume does not start the slow rotation. handleChangeServer clears it on
        // both of its paths.
        serverChanging = true;
        AppSetupHelper.setRewardActive(this, false);
        AppSetupHelper.saveLeftTime(AppSetupHelper.defaultLeftTime);
        KKNetApp.getInstance().resetOnlineTime();
        resetToDisconnected();
        a_2.a().postDelayed(() -> handleChangeServer(event), 800L);
    }

    // 重连VPN事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnectEvent(ReconnectEvent event) {
        // Only raises the flags. The actual restart happens in retryConnect on the next onResume.
        progressValue = 0;
        isConnecting = true;
        reconnectPending = true;
    }

    // 停止连接事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopConnect(StopConnectEvent event) {
        resetToDisconnected();
        resetSpeedText();
        stopRotateAnimation();
    }

    // 奖励弹窗中点击获取四小时
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hotRewardEvent(HotRewardEvent event) {
        pendingAdAction = "获取四小时_弹窗_激励";
        AnalyticsTracker.get(this).track("触发_获取四小时_弹窗_激励", "null", "null");
        if (AdManager.getInstance().hasRewardAd()) {//有激励广告
            showRewardAd(pendingAdAction);
        } else {
            showGuideDialog();
            AdManager.getInstance().loadRewardAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadUIEvent(ReLoadUiEvent event) {
        updateConnectCard(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDialogEvent(CloseDialogEvent event) {
        // Only type 1 is handled, and only after a 500 ms delay.
        if (event.getType() == 1) {
            a_2.a().postDelayed(() -> closeRewardDialog(), 500L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTransparent(this, true);
        }
        if (!OnceFlags.contains("7xs3dx")) {
            OnceFlags.mark("7xs3dx");
            AnalyticsTracker.get(this).trackConversion("M1_主页", "7xs3dx");
        }
        // Registered before the views exist, and the @Subscribe handlers touch views. Every
        // handler runs on the main thread.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_home);
        initViews();
        // Runs before initTrafficMonitor and initViewModel, so here serviceState is still the
        // value read when the activity was built, and resetTimer only resets the text.
        handleLaunchIntent();
        initMenuButton();
        setClickListeners();
        initViewModel();
        registerNetworkReceiver();
        refreshServerGroup();
        VpnHelper.setup(100010);
        // The permission is stored in the field here and compared again in every onResume.
        initDrawer(
                hasNotifyPermission = NetworkUtils.hasNotifyPermission(HomeActivity.this));
        initToolbar(hasNotifyPermission);
        initTrafficMonitor();
        // initViews has already created bannerAd, so this call loads it.
        loadMobileAds();
    }

    private void initViews() {
        bannerCloseButton = findViewById(R.id.banner_close);
        bannerCloseButton.setOnClickListener(v -> onBannerClose(v));

        topSpace = findViewById(R.id.top_space);
        uploadText = findViewById(R.id.tv_main_upload);
        downloadText = findViewById(R.id.tv_main_download);
        regionsNameText = findViewById(R.id.tv_main_current_regions_name);
        regionsIcon = findViewById(R.id.regions_current_regions_icon);
        connectedTimer = findViewById(R.id.main_connected_time);
        connectStateText = findViewById(R.id.tv_connect_state);
        connectBackground = findViewById(R.id.bg_connect);
        selectSourceLayout = findViewById(R.id.ll_main_select_source);
        serverSignal = findViewById(R.id.server_signal);
        nativeContainer = findViewById(R.id.native_container);
        toolView = findViewById(R.id.tool_view);
        rewardLayout = findViewById(R.id.rl_get_reward);
        startButton = findViewById(R.id.btn_start);
        backgroundImage = findViewById(R.id.iv_bg);
        connectProgressText = findViewById(R.id.tv_connect_progress);
        startText = findViewById(R.id.tv_start);
        connectProgressBar = findViewById(R.id.pb_connect);
        speedUploadText = findViewById(R.id.tv_speed_upload);
        timeLayout = findViewById(R.id.ll_time);
        uploadIcon = findViewById(R.id.iv_upload);
        downloadIcon = findViewById(R.id.iv_download);
        nativeLoadingView = findViewById(R.id.native_loading_view);
        adContainer = findViewById(R.id.fl_ad);
        uidText = findViewById(R.id.tv_drawer_uid);
        mapImage = findViewById(R.id.iv_map);
        connectCard = findViewById(R.id.main_connect_container);

        // The spacer takes the status bar height, or is hidden if the height is 0 or less.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (statusBarHeight > 0) {
            topSpace.getLayoutParams().height = statusBarHeight;
        } else {
            topSpace.setVisibility(View.GONE);
        }

        // The uid line stays in the layout but is invisible when no uid is stored.
        if (TextUtils.isEmpty(UserInfoHelper.getUid(this))) {
            uidText.setVisibility(View.INVISIBLE);
        } else {
            uidText.setText(String.format(getString(R.string.uid_format), UserInfoHelper.getUid(this)));
        }

        rewardLayout.setOnClickListener(this::onFreeHoursClick);
        startButton.setOnClickListener(this::onStartClick);

        findViewById(R.id.rl_fix_network).setOnClickListener(this::onFixNetworkClick);
        findViewById(R.id.rl_speed_test).setOnClickListener(this::onSpeedTestClick);

        resetSpeedText();
        initGuideDialog();
        loadBannerAd();
    }

    private void onFixNetworkClick(View v) {
        AnalyticsTracker.get(this).track("触发_检测网络_插页", "null", "null");
        if (AdManager.getInstance().hasInterstitial(null) && serviceState == BaseService.State.Connected) {
            showAdThenRun("检测网络_插页");
        } else {
            openNetworkCheck();
        }
    }

    private void onFreeHoursClick(View v) {
        // Taps repeated in quick succession are ignored.
        if (TimeFormatter.isFastClick()) {
            return;
        }
        // Cleared so that a later ad-loaded event does not take the connect-success branch in
        // onAdEvent.
        showAdAfterConnect = false;
        pendingAdAction = "获取四小时_激励";
        AnalyticsTracker.get(this).track("触发_获取四小时_激励", "null", "null");
        if (AdManager.getInstance().hasRewardAd()) {//有激励广告
            AnalyticsTracker.get(this).track("广告展示触发", "获取四小时_激励", "存在广告资源");
            showRewardAd(pendingAdAction);
        } else {
            AnalyticsTracker.get(this).track("广告展示触发", "获取四小时_激励", "不存在广告资源");
            showGuideDialog();
            AdManager.getInstance().loadRewardAd();
        }
        AnalyticsTracker.get(this).track("VPN主页", "点击Free 4 Hours", "null");
    }

    private void onSpeedTestClick(View v) {
        AnalyticsTracker.get(this).track("触发_测速_插页", "null", "null");
        if (AdManager.getInstance().hasInterstitial(null) && serviceState == BaseService.State.Connected) {
            showAdThenRun("测速_插页");
        } else {
            openSpeedTest();
        }
    }

    private void onStartClick(View view) {
        if (isConnecting) {
            ToastUtil.show(R.string.vpn_is_connecting_warning_str);
            return;
        }
        connectVpn(false);
    }

    private void onBannerClose(View view) {
        destroyBannerAd();
    }

    private void openAdInspector(View view) {
        MobileAds.openAdInspector(this, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(@Nullable AdInspectorError error) {
            }
        });
        InstallRefManager.getInstance().showDebugPanel(this);
    }

    private void setClickListeners() {
        selectSourceLayout.setOnClickListener(this);
        connectBackground.setOnClickListener(this);
    }

    private void handleChangeServer(ServerGroupEvent event) {
        ServerGroup group = event.getServerGroup();
        if (!group.id.equals("auto")) {
            AnalyticsTracker.get(this).track("VPN主页", "选择线路", group.id);
        } else {
            if (group.profiles != null && group.profiles.size() > 0) {
                AnalyticsTracker.get(this)
                        .track("VPN主页", "选择线路", ServerHelper.getCountryName(group.profiles.get(0).getHost()));
            }
        }
        // Without VPN consent, the guide dialog is shown instead of starting.
        if (VpnService.prepare(this) == null) {
            resetTimer();
            showServerGroup(group);
            // A named group is looked up again by id. The auto group from the event is used as is.
            startVpn(!group.id.equals("auto") ? ServerHelper.findGroupById(group.id) : group, true);
        } else {
            showRewardGuideDialog();
        }
        serverChanging = false;
    }

    private void initGuideDialog() {
        if (guideDialog == null) {
            guideDialog = new GuideDialog(HomeActivity.this, R.style.Custom_dialog);
            guideDialog.onAction(() -> onGuideAction()).build();
        }
    }

    /**
     * 引导弹窗操作：获取四小时时改为展示一小时插页
     */
    private void onGuideAction() {
        sIsAppForeground = true;
        if (!TimeBase.getInstance().isSynced()) {
            KKNetApp.getInstance().updateOnlineTime();
        }
        // If the countdown is not running, it restarts from the stored time left minus the elapsed
        // time.
        if (!TrafficMonitor.getInstance().isRunning()) {
            updateTimer(AppSetupHelper.getLeftTime() - TimeBase.getInstance().getElapsed());
        }
        // Any action other than the two four-hour rewards only shows the close-reward
        // interstitial, and only when one is ready. Otherwise the action is cleared.
        if (!"获取四小时_激励".equals(pendingAdAction) && !"获取四小时_弹窗_激励".equals(pendingAdAction)) {
            if (AdManager.getInstance().hasInterstitial(null) && "关闭奖励弹窗_插页".equals(pendingAdAction)) {
                showAdThenRun(pendingAdAction);
            } else {
                pendingAdAction = "";
            }
        } else {
            AnalyticsTracker.get(this).trackEvent("触发_" + pendingAdAction);
            // The four-hour rewards fall back to an interstitial under the one-hour action, which
            // grants longRewardTime in onAdRequested.
            if (AdManager.getInstance().hasInterstitial(null)) {
                pendingAdAction = "获取一小时_插页";
                showAdThenRun("获取一小时_插页");
            } else {
                ToastUtil.show(R.string.getreward_times_failed);
                pendingAdAction = "";
            }
        }
    }

    private void initTrafficMonitor() {
        trafficMonitor = TrafficMonitor.getInstance();
        trafficMonitor.addListener(trafficListener);
    }

    private void startAutoRefresh() {
        startSlowRotateAnimation();
    }

    private void initMenuButton() {
        findViewById(R.id.iv_toolbar_drawer).setOnClickListener(this);
    }

    @Override
    public void onProfileSelected(ServerGroup serverGroup, Profile profile) {
        if (serverGroup == null) {
            return;
        }
        if (profile == null) {
            // A null profile means the group gave no usable profile. networkCheckFailed is cleared
            // so the later reset also clears failed hosts, and connectFailed blocks failover when
            // the stop arrives.
            networkCheckFailed = false;
            connectFailed = true;
            a_2.a().removeCallbacks(connectTimeoutTask);
            a_2.a().removeCallbacks(reconnectTimeoutTask);
            a_2.a().removeCallbacks(hotLaunchTimeoutTask);
            AppSetupHelper.clearConnectState();
            VpnState.resetFailedHosts();
            VpnState.stop();
            a_2.a().postDelayed(() -> onConnectFailed(), 500L);
        } else {
            // The auto group is kept as is. Any other selection is replaced by the group that owns
            // the chosen host. currentProfile feeds failover and analytics.
            if ("auto".equals(serverGroup.id)) {
                pendingServerGroup = serverGroup;
            } else {
                pendingServerGroup = ServerHelper.findGroupByHost(profile.getHost());
            }
            currentProfile = profile;
            showServerGroup(pendingServerGroup);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Consent result through the request-code path, which reconnects with fixNetwork=true.
        if (requestCode == 233 && resultCode == RESULT_OK) {//授权成功
            connectVpn(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() keeps returning the first intent unless it is replaced, so setIntent must
        // come before handleLaunchIntent reads the extras.
        setIntent(intent);
        super.onNewIntent(intent);
        handleLaunchIntent();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while connecting. When connected it opens the summary instead of
        // leaving.
        if (isConnecting) return;
        if (serviceState == BaseService.State.Connected) {
            openSummary(true, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            VpnHelper.onAppStart(this);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isResumed makes delayed dialogs, ads and network-check results skip their work
        // until the next resume.
        isResumed = false;
        VpnHelper.isPaused = true;
        hideGuideDialog();
        if (limitBannerAd != null) {
            limitBannerAd.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropped on stop. vpnFailedDialog is rebuilt the next time it is needed.
        if (vpnFailedDialog != null) {
            vpnFailedDialog.dismiss();
            vpnFailedDialog = null;
        }
        if (welcomeBackDialog != null) {
            welcomeBackDialog.dismiss();
            welcomeBackDialog = null;
        }
        stopRotateAnimation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bg_connect) {
            if (isConnecting) return;
            connectVpn(false);
        } else if (id == R.id.iv_toolbar_drawer) {
            if (isConnecting) {
                ToastUtil.show(R.string.vpn_is_connecting_warning_str);
                return;
            }
            drawerLayout.openDrawer(GravityCompat.START);
            AnalyticsTracker.get(this).track("VPN主页", "点击更多按钮", "null");
        } else if (id == R.id.ll_main_select_source) {
            if (isConnecting) {
                ToastUtil.show(R.string.vpn_is_connecting_warning_str);
                return;
            }
            AnalyticsTracker.get(this).trackEvent("触发_v停止_插页");
            // The ad path applies only to the optimized group with a ready interstitial while
            // connected.
            if (InstallRefManager.getInstance().isOptimizedGroup() && AdManager.getInstance().hasInterstitial(null)
                    && serviceState == BaseService.State.Connected) {//命中优化组&&有广告&&已连接
                pendingAdAction = "进入节点页_插页";
                showAdThenRun("进入节点页_插页");
            } else {
                VpnHelper.prepare();
                openRegions();
            }
        }
    }

    private void openRegions() {
        // Blocked while a connection is being set up, judged both by the service state and by the
        // local flag.
        if (serviceState != BaseService.State.Connecting && !isConnecting) {
            boolean isAdReady = AdManager.getInstance().hasInterstitial(null);
            if (isAdReady) {//有广告
                AdManager.getInstance().showInterstitial(this, "进入节点页_插页", new AdEventListener() {
                    @Override
                    public void onAdRequested(String key) {
                        RegionsActivity.open(HomeActivity.this);
                    }
                });
            } else {
                RegionsActivity.open(HomeActivity.this);
            }
            AnalyticsTracker.get(this).track("VPN主页", "点击选择线路", "null");
        } else {
            ToastUtil.show(R.string.vpn_is_connecting_warning_str);
        }
    }

    /**
     * 连接成功：延迟检查网络，前台时等待连接成功广告
     */
    private void onConnectedState() {
        // The network check and ad preloading run 2 s after Connected. Only when the page is in
        // the foreground is the connect-success ad armed, with a 16 s fallback in
        // connectTimeoutTask.
        a_2.a().postDelayed(() -> onConnectedDelayed(), 2000L);
        if (isResumed) {
            showAdAfterConnect = true;
            pendingAdAction = "v启动成功_插页";
            adSkipped = false;
            a_2.a().postDelayed(connectTimeoutTask, 16000L);
        }
    }

    /**
     * 连接进度计时器，每160ms加1%
     */
    private void startProgressTimer() {
        // Ticks every 160 ms from a background Timer thread, and each tick adds 1. The first tick
        // runs at 0 ms and sets 1%, 99% is reached at 98 × 160 = 15,680 ms, and the tick that
        // makes the value 100 (at 15,840 ms) cancels the timer without drawing, so the bar stops
        // at 99%. This roughly matches the 16,000 ms connect timeout. If a timer is already
        // running, the call does nothing, so callers cancel progressTimer first when they want the
        // bar to restart at 0%.
        if (progressTimer != null) return;
        progressValue = 0;
        progressTimer = new Timer();
        connectProgressText.setText(progressValue + "%");
        connectProgressBar.setProgress(0);
        progressTimer.schedule(new TimerTask() {
            private void updateProgress() {
                if (progressValue > 99) {
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                } else {
                    connectProgressText.setText(progressValue + "%");
                    connectProgressBar.setProgress(progressValue);
                }
            }

            @Override
            public void run() {
                progressValue += 1;
                // Views may only be touched on the UI thread, so the increment happens here and
                // the drawing is posted there.
                DelayedTaskRunner.runOnUiThread(() -> updateProgress());
            }
        }, 0L, 160L);
    }

    /**
     * 销毁首页横幅广告
     */
    private void destroyBannerAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
            nativeContainer.removeAllViews();
        }
        bannerCloseButton.setVisibility(View.GONE);
        nativeContainer.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    private void onConnectFailed() {
        resetToDisconnected();
        resetSpeedText();
        VpnHelper.resetState(this);
    }

    @Override
    protected void onDestroy() {
        // The traffic monitor is shared through getInstance, so this listener has to be removed or
        // it would keep calling into this activity. networkReceiver is set to null so it cannot be
        // unregistered twice.
        super.onDestroy();
        // Tells BackupManager that app data changed so a backup can be scheduled.
        new BackupManager(this).dataChanged();
        EventBus.getDefault().unregister(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        VpnHelper.isPaused = false;
        if (trafficMonitor != null) {
            trafficMonitor.removeListener(trafficListener);
        }
        destroyBannerAd();
        AdManager.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        registerAdCallbacks();
        try {
            VpnHelper.isPaused = false;
            // The drawer and toolbar are rebuilt only when notification permission changed while
            // the page was away.
            if (hasNotifyPermission != NetworkUtils.hasNotifyPermission(HomeActivity.this)) {//通知权限发生变化
                // Flips the cached value to match the new permission state.
                hasNotifyPermission = !hasNotifyPermission;
                initToolbar(hasNotifyPermission);
                refreshDrawerList();
            }
            AppLaunchManager.getInstance().setLaunchEnabled(false);
        } catch (Exception ignored) {
        }
        // A pending reconnect takes over the whole resume: dialogs, hot-launch handling and banner
        // resume are skipped this time.
        if (reconnectPending) {
            retryConnect();
            return;
        }
        if (VpnState.getState() == BaseService.State.Connected) {
            // A hot launch while connected replays the connect sequence. A plain resume only
            // restores the slow rotation, except during a server switch.
            if (KKNetApp.hotLaunchPending) {//热启动标记
                onHotLaunchConnected(true);
            } else if (!serverChanging) {
                startSlowRotateAnimation();
            }
        } else {
            // A hot launch while disconnected offers the welcome-back dialog. The flag is cleared
            // either way.
            if (KKNetApp.hotLaunchPending) {//热启动标记
                showWelcomeBackDialog();
            }
            KKNetApp.hotLaunchPending = false;
            resetSpeedText();
            if (!isConnecting) {
                stopRotateAnimation();
            }
        }
        // Runs before any delayed hot-launch dialogs from onHotLaunchConnected appear, and it does
        // not touch welcomeBackDialog.
        dismissDialogs();
        if (limitBannerAd != null) {
            limitBannerAd.resume();
        } else {
            // With no limit banner yet, resuming requests one.
            loadLimitBanner();
        }
    }
}
