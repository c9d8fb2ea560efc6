/*
 * Exercises the pages reached from HomeActivity against a local HTTP server: the network check,
 * the speed test, the side drawer, notification taps and launch-source extras. The server starts
 * once per class on a free loopback port. It serves three paths: /ok answers 204, /down sends 256
 * KiB of zero bytes and /missing answers 404. setUp points the kknet.network_check_url and
 * kknet.speed_test_url system properties at /ok and /down, and tests repoint them at /missing to
 * force failures. Every HomeActivity is built through home(), so tearDown can end it and stop the
 * VPN. Work on other threads is awaited with waitFor, which alternates short real sleeps with
 * virtual main-looper time.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.bg.BaseService;
import com.sun.net.httpserver.HttpServer;
import com.zentetro.kknet.activity.CheckNetworkActivity;
import com.zentetro.kknet.activity.SpeedTestActivity;
import com.zentetro.kknet.drawer.DrawerItems;
import com.zentetro.kknet.event.model.ReconnectEvent;
import com.zentetro.kknet.notification.NotificationHelper;
import com.zentetro.kknet.regions.RegionsActivity;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 网络检查页、测速页、侧边栏、通知与启动参数
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static HttpServer server;
    /**
     * Scheme, loopback host and the chosen port; each test appends a path to it.
     */
    private static String base;
    private Application app;
    /**
     * Every HomeActivity a test builds, so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below into base; a backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            // A length of -1 sends no body, which suits a 204 reply.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.createContext("/down", ex -> {
            // 262144 zero bytes give the speed test something to time; the declared length
            // matches, so the client reads to the end.
            byte[] body = new byte[256 * 1024];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Clears the URL overrides so they do not reach later test classes in the same JVM.
        System.clearProperty("kknet.network_check_url");
        System.clearProperty("kknet.speed_test_url");
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnState.stop();
        ShadowVpnService.setPrepareResult(null);
        // Runs before every test, so a test that repoints a URL at /missing affects only itself.
        System.setProperty("kknet.network_check_url", base + "/ok");
        System.setProperty("kknet.speed_test_url", base + "/down");
        // Notifications are allowed by default; the drawer test denies them to get the extra
        // settings row.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        for (ActivityController<HomeActivity> home : homes) {
            home.pause().stop().destroy();
        }
        // A test may leave the VPN connected; stopping it means the next test starts stopped.
        VpnState.stop();
    }

    /**
     * Pass null for a plain launch; the controller is recorded for tearDown.
     */
    private ActivityController<HomeActivity> home(Intent intent) {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(home);
        return home;
    }

    /** Runs the main looper (and worker threads) until the condition holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms real sleep plus 50 ms of virtual looper time, about 3 s real
        // and 15 s virtual; the sleep lets worker threads progress, and the idle runs what they
        // post back.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks once more so a timeout fails the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }

    /** The drawer animates only when drawn: idle in 16 ms frames drawing the decor view. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // At least 1x1, because createBitmap throws on a zero size when the decor view has not
        // been measured.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // 40 frames of 16 ms, about 640 ms of virtual time, each drawn, within which the drawer is
        // expected to finish opening or closing.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    private static boolean textIs(TextView view, Context c, int res) {
        // contentEquals compares characters with any CharSequence, so styled text matches as well
        // as a String.
        return c.getString(res).contentEquals(view.getText());
    }

    private static Intent started(Activity a, Class<?> page) {
        // Removes the intent it returns from the queue, so the next call sees the activity started
        // after it.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void fixNetworkChecksAndReconnectsHome() throws Exception {
        ActivityController<HomeActivity> home = home(null);
        HomeActivity a = home.get();
        a.findViewById(R.id.rl_fix_network).performClick();
        // The intent must carry extra_from_home set to true; the check page is then built from
        // this same intent.
        Intent next = started(a, CheckNetworkActivity.class);
        assertTrue(next.getBooleanExtra("extra_from_home", false));
        // Home is stopped while the check page is in front, as it would be on a device.
        home.pause().stop();
        CheckNetworkActivity check = Robolectric.buildActivity(CheckNetworkActivity.class, next).setup().get();
        TextView result = check.findViewById(R.id.tv_check_result);
        // The check runs off the main thread against /ok, so poll until the result reads the
        // success text.
        waitFor(() -> textIs(result, check, R.string.pages_check_ok));
        check.findViewById(R.id.btn_check_reconnect).performClick();
        // Reconnect finishes the check page; the test then expects home, once resumed, to reach
        // Connected.
        assertTrue(check.isFinishing());
        home.restart().resume();
        waitFor(() -> VpnState.getState() == BaseService.State.Connected);
    }

    @Test
    public void speedTestShowsSpeedOrFailure() throws Exception {
        HomeActivity a = home(null).get();
        a.findViewById(R.id.rl_speed_test).performClick();
        Intent next = started(a, SpeedTestActivity.class);
        assertTrue(next.getBooleanExtra("extra_from_home", false));
        SpeedTestActivity page = Robolectric.buildActivity(SpeedTestActivity.class, next).setup().get();
        TextView speed = page.findViewById(R.id.tv_speed_download);
        TextView latency = page.findViewById(R.id.tv_speed_latency);
        // Success text ends in " Mbps"; latency must be digits followed by " ms", with any
        // non-digit prefix allowed.
        waitFor(() -> speed.getText().toString().endsWith(" Mbps"));
        assertTrue(latency.getText().toString().matches("\\D*\\d+ ms"));
        // 下载失败
        System.setProperty("kknet.speed_test_url", base + "/missing");
        // Only the property changed, so pressing again must use the new URL, and its 404 must
        // produce the failure text.
        page.findViewById(R.id.btn_speed_again).performClick();
        waitFor(() -> textIs(speed, page, R.string.pages_speed_failed));
    }

    @Test
    public void drawerFollowsNotificationPermission() throws Exception {
        // Denied before home is created, so home starts with the permission hint visible and three
        // drawer rows.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<HomeActivity> home = home(null);
        HomeActivity a = home.get();
        DrawerLayout drawer = a.findViewById(R.id.dl_drawer_main);
        RecyclerView list = a.findViewById(R.id.rl_drawer_list);
        View hint = a.findViewById(R.id.tv_drawer_toolbar);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Without a stored uid the uid line is INVISIBLE, which keeps its space in the layout,
        // unlike GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_drawer_uid).getVisibility());
        a.findViewById(R.id.iv_toolbar_drawer).performClick();
        // The click only starts the opening; frames() must draw so the animation finishes before
        // isDrawerOpen is checked.
        frames(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Three rows while notifications are denied, the same count DrawerItems.getItems(false)
        // gives in launchSourcesAndRules.
        assertEquals(3, list.getChildCount());
        // 3: notification settings, the drawer stays open
        list.getChildAt(2).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        frames(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // 1: share text, the drawer closes
        list.getChildAt(0).performClick();
        // Sharing goes through a chooser, so the real ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.pages_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
        frames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // 2: feedback mail
        list.getChildAt(1).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data URI is mailto: followed by the feedback address resource.
        assertEquals("mailto:" + a.getString(R.string.pages_feedback_address), mail.getDataString());
        // permission granted while away
        home.pause().stop();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home.restart().resume();
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // refused while connecting
        EventBus.getDefault().post(new ReconnectEvent());
        a.findViewById(R.id.iv_toolbar_drawer).performClick();
        frames(a);
        assertEquals(a.getString(R.string.vpn_is_connecting_warning_str), ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void notificationTapConnectsAndReconnects() throws Exception {
        ActivityController<HomeActivity> home = home(null);
        HomeActivity a = home.get();
        // Key 1 here; the test expects the notification under id 100010, with a tap intent that
        // reopens HomeActivity carrying notify_key 1.
        NotificationHelper.show(a, R.string.notify_fix_title, R.string.notify_fix_value, 1);
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(100010);
        // getSavedIntent reads the intent inside the PendingIntent without sending it; newIntent
        // then delivers it the way a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("notify_key", -1));
        // Delivered while idle, key 1 leads to a connection.
        home.newIntent(tap);
        waitFor(() -> VpnState.getState() == BaseService.State.Connected);
        // key 0 while connected: reconnects in place
        home.newIntent(new Intent(a, HomeActivity.class).putExtra("notify_key", 0));
        // Checked with no idling, so the state must already be Connecting when newIntent returns.
        assertEquals(BaseService.State.Connecting, VpnState.getState());
        waitFor(() -> VpnState.getState() == BaseService.State.Connected);
        // 3002 while connected restarts, 3001 resets to idle
        home.newIntent(new Intent(a, HomeActivity.class).putExtra("home_activity_launch_src", 3002));
        // While connected, 3002 shows the restart text; when not connected, launchSourcesAndRules
        // expects the plain changed text.
        assertEquals(a.getString(R.string.app_proxy_setting_changed_and_restart_vpn_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(BaseService.State.Connecting, VpnState.getState());
        waitFor(() -> VpnState.getState() == BaseService.State.Connected);
        home.newIntent(new Intent(a, HomeActivity.class).putExtra("home_activity_launch_src", 3001));
        assertTrue(textIs(a.findViewById(R.id.tv_connect_state), a, R.string.main_do_connect));
        assertTrue(textIs(a.findViewById(R.id.tv_start), a, R.string.connect));
    }

    @Test
    public void launchSourcesAndRules() throws Exception {
        // Drawer rows for the two permission states, matching the three and two rows seen in the
        // drawer test.
        assertEquals(Arrays.asList(1, 2, 3), DrawerItems.getItems(false));
        assertEquals(Arrays.asList(1, 2), DrawerItems.getItems(true));
        // Bytes and milliseconds to Mbps: 1,000,000 bytes in 1000 ms is 8,000,000 bit/s, shown as
        // 8.00; 50,000 bytes gives 400,000 bit/s, shown as 0.40.
        assertEquals("8.00 Mbps", SpeedTestActivity.formatSpeed(1000000, 1000));
        assertEquals("0.40 Mbps", SpeedTestActivity.formatSpeed(50000, 1000));
        // unreachable check
        System.setProperty("kknet.network_check_url", base + "/missing");
        // Built without the from-home extra; the check against the 404 path must end in the
        // failure text.
        CheckNetworkActivity check = Robolectric.buildActivity(CheckNetworkActivity.class).setup().get();
        TextView result = check.findViewById(R.id.tv_check_result);
        waitFor(() -> textIs(result, check, R.string.pages_check_fail));
        // stored uid, launch sources while not connected
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("uid", "u42").commit();
        ActivityController<HomeActivity> home = home(null);
        HomeActivity a = home.get();
        TextView uid = a.findViewById(R.id.tv_drawer_uid);
        assertEquals(View.VISIBLE, uid.getVisibility());
        assertTrue(uid.getText().toString().contains("u42"));
        // Not connected, so 3002 only shows the changed text and does not restart anything.
        home.newIntent(new Intent(a, HomeActivity.class).putExtra("home_activity_launch_src", 3002));
        assertEquals(a.getString(R.string.app_proxy_setting_changed_txt), ShadowToast.getTextOfLatestToast());
        // The regions page is not started at once in this test's view, so wait for a queued
        // started activity before checking which one it is.
        home.newIntent(new Intent(a, HomeActivity.class).putExtra("home_activity_launch_src", 1001));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, RegionsActivity.class);
    }
}
