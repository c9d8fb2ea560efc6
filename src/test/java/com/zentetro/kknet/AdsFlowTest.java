/*
 * Runs HomeActivity under Robolectric through its ad flows: the interstitial and reward dialogs
 * around connecting, the four-hour reward and its guide, interstitials in front of each action,
 * the app-open ad, and the home and limit banners. Each test may write an ad config into
 * preferences, starts home, clicks views and moves the main looper's clock with idle. It then
 * checks the started activities, toasts, dialogs and view visibility. Ad shows are counted from
 * AnalyticsTracker log lines, so the placement names in the asserts must match the logged text
 * exactly. Shared static state is reset before each test, because it outlives any one activity.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zentetro.kknet.activity.CheckNetworkActivity;
import com.zentetro.kknet.activity.SpeedTestActivity;
import com.zentetro.kknet.ads.AdConstants;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.ads.AppOpenManager;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.common.tool.TimeFormatter;
import com.zentetro.kknet.common.tool.installref.InstallRefManager;
import com.zentetro.kknet.dialog.GuideDialog;
import com.zentetro.kknet.dialog.HotRewardActivityDialog;
import com.zentetro.kknet.dialog.HotRewardAdsActivityDialog;
import com.zentetro.kknet.dialog.RewardSuccessActivityDialog;
import com.zentetro.kknet.regions.RegionsActivity;
import com.zentetro.kknet.vpn.SummaryActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** The ad jobs through HomeActivity, with the stand-in ad service and VPN engine. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    /**
     * One server serves the whole class. Creating it sets the system property that points the
     * network check at it, so it has to exist before any HomeActivity starts.
     */
    private static CheckServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CheckServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Stops the VPN, calls release on AdManager and clears its showing flag and the app-open
     * loading flag. setPrepareResult(null) makes VpnService.prepare report that no consent screen
     * is needed, so start connects directly.
     */
    @Before
    public void setUp() {
        VpnState.stop();
        AdManager.getInstance().release();
        AdManager.isShowingAd = false;
        AppOpenManager.getInstance().isLoading = false;
        TimeFormatter.isFastClick();
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() {
        // Runs pause, stop and destroy so the activity's callbacks finish before the next test.
        // The VPN is stopped again in case a test left it connected.
        controller.pause().stop().destroy();
        VpnState.stop();
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so delays such as 16
     * s or 1.5 s pass without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void config(String json) {
        // commit writes synchronously, so the config is stored before the release call and before
        // home reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AdConstants.adConfigPrefsName, 0).edit()
                .putString(AdManager.CONFIG_KEY, json).commit();
        AdManager.getInstance().release();
    }

    private void startHome() {
        // setup runs create, start, post-create and resume. The 100 ms idle lets the tasks posted
        // during startup run.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle(100);
        // getNextStartedActivity removes each intent it returns, so the empty loop drains every
        // launch made at startup. Later assertStarted calls then see only the launches caused by
        // the test's own clicks.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the notification permission request
        }
    }

    /** Home started, then connected through the start button; ads preload 2 s after Connected. */
    private void connect() {
        // 5 s covers connecting plus the delays after it. The visibility check on the time card
        // fails early if the connection never completes.
        startHome();
        click(R.id.btn_start);
        idle(5000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_time).getVisibility());
    }

    private void click(int id) {
        home.findViewById(id).performClick();
    }

    /** The time left grew by the 4-hour reward, less the seconds run since the last sync. */
    private static void assertGainedFourHours(long before) {
        // For a reward of R ms, any gain in (R - 60000, R] passes. This allows up to a minute of
        // countdown between the two reads and rejects any gain larger than R.
        long gained = AppSetupHelper.getLeftTime() - before;
        assertTrue(gained + " ms", gained > AppSetupHelper.longRewardTime - 60000 && gained <= AppSetupHelper.longRewardTime);
    }

    private Intent assertStarted(Class<?> page) {
        // Removes the next started intent and checks its class. The intent is returned so the
        // caller can build the started activity with the same extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean shown(String placement) {
        return shows(placement) > 0;
    }

    private static long shows(String placement) {
        // Only exact message matches are counted, so each show of a placement adds one, and a
        // second show of the same placement gives 2.
        return ShadowLog.getLogsForTag("AnalyticsTracker").stream().filter(l -> l.msg.equals("广告展示 " + placement)).count();
    }

    @Test
    public void connectShowsInterstitialThenHotReward() {
        connect();
        assertTrue(shown("v启动成功_插页"));
        // The hot reward dialog is expected only after a further 1.5 s, so the launch is checked
        // after that idle.
        idle(1500);
        assertStarted(HotRewardActivityDialog.class);

        // the next connect finds the interstitial reloaded and shows it as soon, not after 16 s
        VpnState.stop();
        idle(1000);
        click(R.id.btn_start);
        idle(5000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_time).getVisibility());
        // The count covers the whole test, so 2 is the first show plus one on the reconnect.
        assertEquals(2, shows("v启动成功_插页"));
    }

    @Test
    public void connectWithoutAdShowsCardAfter16sThenAdsHotReward() {
        // With an empty interstitial unit id and a native reward unit, the test expects the
        // fallback path: at 10 s the card is still hidden and nothing has started, and by 18 s the
        // card and HotRewardAdsActivityDialog are both there.
        config("{\"inter_id\":[\"\"],\"native_reward\":\"native-unit\"}");
        // The install-referrer optimized-group flag is committed before home starts, so it is read
        // as set.
        RuntimeEnvironment.getApplication().getSharedPreferences(InstallRefManager.PREFS_NAME, 0).edit()
                .putBoolean(InstallRefManager.KEY_OPTIMIZED_GROUP, true).commit();
        startHome();
        click(R.id.btn_start);
        idle(10000);
        assertEquals(View.GONE, home.findViewById(R.id.ll_time).getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        idle(8000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_time).getVisibility());
        Intent intent = assertStarted(HotRewardAdsActivityDialog.class);
        // The dialog is built from the intent that home started, so it gets the same extras. The
        // 100 ms idle lets its native ad fill in before the view is checked.
        Activity dialog = Robolectric.buildActivity(HotRewardAdsActivityDialog.class, intent).setup().get();
        idle(100);
        TextView nativeAd = dialog.findViewById(R.id.tv_reward_native);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals("Ad", nativeAd.getText().toString());
    }

    @Test
    public void freeFourHoursRewardOrGuide() {
        connect();
        // left is read after connect, so the gain measures only this reward.
        long left = AppSetupHelper.getLeftTime();
        click(R.id.rl_get_reward);
        idle(1500);
        assertGainedFourHours(left);
        assertTrue(AppSetupHelper.isRewardActive(home));
        assertEquals(home.getString(R.string.get_reward_times_success), ShadowToast.getTextOfLatestToast());
        assertStarted(RewardSuccessActivityDialog.class);

        // no reward ad: the guide shows while one loads, then it shows
        left = AppSetupHelper.getLeftTime();
        click(R.id.rl_get_reward);
        // The guide is taken right after the click, before any idle, to show that it appears while
        // the reward ad is still loading.
        GuideDialog guide = (GuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        idle(1500);
        assertFalse(guide.isShowing());
        assertGainedFourHours(left);

        // with neither a reward ad nor an interstitial ready, the guide's action shows the failure toast
        AdManager.getInstance().release();
        click(R.id.rl_get_reward);
        guide.findViewById(R.id.tv_dialog_button).performClick();
        assertEquals(home.getString(R.string.getreward_times_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingRewardLoadsKeepGuideThenOneHourInterstitialAndSuccessDialog() {
        // The four-hour reward unit is empty while an interstitial unit is set, so reward loads
        // keep failing and the interstitial becomes the fallback.
        config("{\"reward_four_hour\":\"\",\"inter_id\":[\"inter-unit\"]}");
        connect();
        idle(1500);
        assertStarted(HotRewardActivityDialog.class);
        // Failures logged before the click are counted first, so the later check covers only the
        // retries the click causes.
        long failures = ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.startsWith("reward load failed")).count();
        long left = AppSetupHelper.getLeftTime();
        click(R.id.rl_get_reward);
        GuideDialog guide = (GuideDialog) ShadowDialog.getLatestDialog();
        idle(6000);
        assertTrue(guide.isShowing());
        // More than 2 new failures within 6 s, with the guide still up, shows that loading keeps
        // retrying instead of closing the guide.
        assertTrue(ShadowLog.getLogsForTag("AdManager").stream().filter(l -> l.msg.startsWith("reward load failed")).count() - failures > 2);

        // The guide's action falls back to the one-hour interstitial placement, and the time and
        // success dialog are then checked.
        guide.findViewById(R.id.tv_dialog_button).performClick();
        idle(1500);
        assertTrue(shown("获取一小时_插页"));
        assertGainedFourHours(left);
        Activity success = Robolectric.buildActivity(RewardSuccessActivityDialog.class,
                assertStarted(RewardSuccessActivityDialog.class)).setup().get();
        assertEquals(home.getString(R.string.ads_reward_success_four_hours),
                ((TextView) success.findViewById(R.id.tv_reward_success_content)).getText().toString());
        // OK on the success dialog leads to one more interstitial, checked after 1.5 s.
        success.findViewById(R.id.tv_reward_success_ok).performClick();
        idle(1500);
        assertTrue(shown("点击确定_插页"));
    }

    @Test
    public void hotRewardDialogGetAndClose() {
        connect();
        long left = AppSetupHelper.getLeftTime();
        // The dialog is built directly, with no intent, and tested on its own.
        Activity hot = Robolectric.buildActivity(HotRewardActivityDialog.class).setup().get();
        hot.findViewById(R.id.tv_hot_reward_get).performClick();
        // Get finishes the dialog at once; the gain is checked after the 1.5 s idle.
        assertTrue(hot.isFinishing());
        idle(1500);
        assertGainedFourHours(left);

        Robolectric.buildActivity(HotRewardActivityDialog.class).setup().get()
                .findViewById(R.id.tv_hot_reward_close).performClick();
        idle(1500);
        assertTrue(shown("关闭奖励弹窗_插页"));

        // closing with no interstitial ready shows the guide
        AdManager.getInstance().release();
        Robolectric.buildActivity(HotRewardActivityDialog.class).setup().get()
                .findViewById(R.id.tv_hot_reward_close).performClick();
        idle(600);
        // The guide is reached through ShadowDialog because it is a Dialog on the screen, not a
        // started activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void actionsWaitForTheirInterstitial() {
        connect();
        idle(1500);
        assertStarted(HotRewardActivityDialog.class);
        // The three arrays are read in parallel by index, pairing each view with its placement and
        // the page it opens, so all three must keep the same length and order.
        int[] views = {R.id.rl_fix_network, R.id.rl_speed_test, R.id.ll_main_select_source, R.id.btn_start};
        String[] placements = {"检测网络_插页", "测速_插页", "进入节点页_插页", "v停止_插页"};
        Class<?>[] pages = {CheckNetworkActivity.class, SpeedTestActivity.class, RegionsActivity.class,
                SummaryActivity.class};
        for (int i = 0; i < views.length; i++) {
            click(views[i]);
            // Nothing starts on the click itself; the page opens only once the interstitial has
            // shown within the next second.
            assertNull(shadowOf(home).getNextStartedActivity());
            idle(1000);
            assertTrue(placements[i], shown(placements[i]));
            assertStarted(pages[i]);
        }
        // after the session the pages open at once, though the interstitial has been reloaded
        VpnState.stop();
        idle(100);
        // An interstitial is ready, so the pages opening at once after disconnecting is not
        // explained by a missing ad.
        assertTrue(AdManager.getInstance().hasInterstitial(null));
        click(R.id.rl_fix_network);
        assertStarted(CheckNetworkActivity.class);
        click(R.id.rl_speed_test);
        assertStarted(SpeedTestActivity.class);
    }

    @Test
    public void appOpenAdLoadsWhileConnectedAndShowsOnStart() throws Exception {
        // Two app-open unit ids are configured, so two ads can be cached at once.
        config("{\"app_open_id\":[\"open-a\",\"open-b\"]}");
        startHome();
        AppOpenManager manager = AppOpenManager.getInstance();
        manager.loadAd();
        idle(100);
        // Loading before connecting leaves no ad available; one becomes available only after the
        // connect below.
        assertFalse(manager.isAdAvailable());
        click(R.id.btn_start);
        idle(5000);
        assertTrue(manager.isAdAvailable());

        // lastLoadTime is private, so reflection sets it to test how long an ad stays usable.
        Field lastLoad = AppOpenManager.class.getDeclaredField("lastLoadTime");
        lastLoad.setAccessible(true);
        long now = System.currentTimeMillis();
        // An age of exactly 4 h (14,400,000 ms) makes the ad unavailable, and 60 s less makes it
        // available again, which places the cutoff at four hours.
        lastLoad.set(manager, now - 4 * 3600000L);
        assertFalse(manager.isAdAvailable());
        lastLoad.set(manager, now - 4 * 3600000L + 60000L);
        assertTrue(manager.isAdAvailable());

        // A one-element array lets the lambda record the call, because a captured local variable
        // cannot be reassigned.
        boolean[] dismissed = {false};
        manager.setListener(() -> dismissed[0] = true);
        // pause, stop and start act out a return from the background, which shows the app-open ad;
        // the listener having run proves the ad was shown and closed.
        controller.pause().stop().start();
        idle(100);
        assertTrue(dismissed[0]);
        // both units have an ad cached; one start shows one
        assertEquals(1, shows("开屏"));
    }

    @Test
    public void homeBannerLoadsAndCloses() {
        startHome();
        ViewGroup container = home.findViewById(R.id.native_container);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_ad).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner_close).getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // A log line beginning with the home banner's revenue text shows the loaded banner
        // reported a paid event.
        assertTrue(ShadowLog.getLogsForTag("AnalyticsTracker").stream().anyMatch(l -> l.msg.startsWith("广告收益 主页_横幅")));
        // Closing hides the ad frame and removes the AdView from its container.
        click(R.id.banner_close);
        assertEquals(View.GONE, home.findViewById(R.id.fl_ad).getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void limitModeShowsLimitBannerAndHidesRewardRow() {
        // ad_limit selects the limit banner unit. The interstitial unit lets connect finish along
        // its usual path.
        config("{\"ad_limit\":true,\"limit_banner\":\"limit-unit\",\"inter_id\":[\"inter-unit\"]}");
        connect();
        ViewGroup container = home.findViewById(R.id.native_container);
        assertEquals(1, container.getChildCount());
        assertEquals("limit-unit", ((AdView) container.getChildAt(0)).getAdUnitId());
        // the shown banner's own refresh keeps it live in the container
        AdView banner = (AdView) container.getChildAt(0);
        // Loading again on the shown AdView must leave that same instance in place, with its one
        // child, and keep the frame visible.
        banner.loadAd(new AdRequest.Builder().build());
        idle(100);
        assertSame(banner, container.getChildAt(0));
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_ad).getVisibility());
        // In limit mode the reward row is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rl_get_reward).getVisibility());

        // one return from the background replays the connect sequence; a later resume does not
        controller.pause().stop();
        controller.restart().resume();
        idle(1000);
        // The second pause and resume has no stop in between, so it must not replay the connect
        // sequence; the button still reads Stop.
        controller.pause().resume();
        assertEquals(home.getString(R.string.stop), ((TextView) home.findViewById(R.id.tv_start)).getText().toString());
    }
}
