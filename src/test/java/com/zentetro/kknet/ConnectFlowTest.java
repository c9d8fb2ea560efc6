/*
 * Drives HomeActivity under Robolectric through connecting with VPN consent, failing over between
 * hosts, the network check, the summary page, the countdown and a lost network. Each test gets its
 * own CheckServer and a freshly set-up activity. Time moves only when idle advances the main
 * looper, and CheckServer.awaitCheck is needed wherever the check's worker thread must finish.
 * Results are read from VpnState, MMKVStore and the home views' texts and visibility.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.preference.MMKVStore;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.common.tool.TimeFormatter;
import com.zentetro.kknet.dialog.RewardGuideDialog;
import com.zentetro.kknet.event.model.ServerGroupEvent;
import com.zentetro.kknet.regions.ServerHelper;
import com.zentetro.kknet.timer.TimeBase;
import com.zentetro.kknet.timer.TrafficMonitor;
import com.zentetro.kknet.vpn.SummaryActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

/** The home screen's connect, failover, disconnect, countdown and lost-network flows. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest {
    /**
     * A new server is made for each test, before the activity, so the check URL property is
     * already set. Its code field can be changed mid-test to make the check fail.
     */
    private CheckServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = new CheckServer();
        ShadowVpnService.setPrepareResult(null);
        ValueAnimator.setDurationScale(0f); // the spinning ring's frames would move the clock
        // Stops the VPN, clears the failed hosts and resets the traffic counters so each test
        // starts from the same state.
        VpnState.stop();
        VpnState.resetFailedHosts();
        TrafficMonitor.getInstance().reset();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Refused consent shows the guide, whose Start asks again; then connecting, connected card, countdown, rates. */
    @Test
    public void connectAsksConsentThenShowsCountdownAndRates() throws Exception {
        // A non-null prepare result makes VpnService.prepare return this intent, so start launches
        // it for a result as the consent screen.
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        // Both byte totals start at 10000, so the later rates are differences from this point.
        ShadowTrafficStats.setTotalTxBytes(10000);
        ShadowTrafficStats.setTotalRxBytes(10000);
        ShadowActivity shadow = shadowOf(home);
        tap(R.id.btn_start);
        // Sending back RESULT_CANCELED acts out the user refusing consent, which should bring up
        // the RewardGuideDialog.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(500);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof RewardGuideDialog && guide.isShowing());
        guide.findViewById(R.id.tv_dialog_button).performClick();
        Intent again = shadow.getNextStartedActivityForResult().intent;
        // The prepare result is cleared before consent is granted, so no further consent screen is
        // asked for.
        ShadowVpnService.setPrepareResult(null);
        shadow.receiveResult(again, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.connecting), text(R.id.tv_start));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_connect_progress).getVisibility());

        idle(1000);
        assertEquals(State.Connected, VpnState.getState());
        CheckServer.awaitCheck();
        // Exactly one request shows the check ran once, after Connected.
        assertEquals(1, server.requests.get());
        idle(14000);
        assertEquals(home.getString(R.string.stop), text(R.id.tv_start));
        long left = seconds(text(R.id.main_connected_time));
        // The countdown starts at 7200 s (2 h). Requiring more than 7180 allows up to 20 s to have
        // run by this point.
        assertTrue(left <= 7200 && left > 7180);
        // Tx grows by 11536 - 10000 = 1536 B in 1 s, which is shown as "1.5KB/s". Rx grows by
        // 12048 - 10000 = 2048 B, shown as "2KB/s".
        ShadowTrafficStats.setTotalTxBytes(11536);
        ShadowTrafficStats.setTotalRxBytes(12048);
        idle(1000);
        assertEquals(left - 1, seconds(text(R.id.main_connected_time)));
        assertEquals("1.5KB/s", text(R.id.tv_main_upload));
        assertEquals("2KB/s", text(R.id.tv_main_download));
        assertEquals(State.Connected, VpnState.getState());
    }

    /** No usable host, refused hosts, a failed network check and its Try again. */
    @Test
    public void failsOverAndRetriesOnAnotherHost() throws Exception {
        // Marking every host of the current group as bad leaves nothing to try, so start shows the
        // failure toast and the button stays on Connect.
        for (Profile p : ServerHelper.getCurrent().profiles) {
            AppSetupHelper.markBadHost(p.getHost());
        }
        tap(R.id.btn_start);
        idle(500);
        assertEquals(home.getString(R.string.connect_vpn_fail_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(home.getString(R.string.connect), text(R.id.tv_start));
        // The connect state is cleared so the next attempt is not blocked by this failure.
        AppSetupHelper.clearConnectState();

        // The group pairs a port-0 host with a good one on 8388. The connection must land on the
        // good host within 1.9 s.
        EventBus.getDefault().post(new ServerGroupEvent(group("bad.example.net", 0, "good.example.net", 8388)));
        idle(1900);
        assertEquals(State.Connected, VpnState.getState());
        assertEquals("good.example.net", MMKVStore.a.c());
        CheckServer.awaitCheck();
        // A group whose two hosts both use port 0, posted while connected, must end in Stopped.
        EventBus.getDefault().post(new ServerGroupEvent(group("bad1.example.net", 0, "bad2.example.net", 0)));
        idle(1000);
        assertEquals(State.Stopped, VpnState.getState());
        assertEquals(home.getString(R.string.connect), text(R.id.tv_start));

        // A 500 status makes the network check fail.
        server.code = 500;
        tap(R.id.btn_start);
        idle(1000);
        // The host in use is saved before the check fails, so the test can confirm it is marked
        // bad and not picked again.
        String failed = MMKVStore.a.c();
        CheckServer.awaitCheck();
        idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.vpn_connected_failed),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(State.Stopped, VpnState.getState());
        assertTrue(AppSetupHelper.isBadHost(failed));
        server.code = 204;
        // Try again is pressed with the check passing again, and it must connect to a different
        // host.
        dialog.findViewById(R.id.tv_dialog_button).performClick();
        idle(1000);
        assertEquals(State.Connected, VpnState.getState());
        assertNotEquals(failed, MMKVStore.a.c());
    }

    /** Back offers the summary with Stop; Stop with no ad ready opens the summary, which stops. */
    @Test
    public void backOffersStopAndStopOpensSummary() throws Exception {
        connect();
        home.onBackPressed();
        // Back starts the summary with back_to_home true, which keeps the VPN running until Stop
        // is pressed.
        Intent back = started();
        assertTrue(back.getBooleanExtra("back_to_home", false));
        SummaryActivity page = Robolectric.buildActivity(SummaryActivity.class, back).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_summary_stop).getVisibility());
        page.findViewById(R.id.tv_summary_home).performClick();
        assertTrue(page.isFinishing());
        assertEquals(State.Connected, VpnState.getState());

        // 61 s of idle makes the elapsed time more than a minute.
        idle(61000);
        // release leaves no interstitial ready, so the tap opens the summary without waiting for
        // an ad.
        AdManager.getInstance().release();
        // No idle runs between this read and the summary's onCreate, so the clock has not moved
        // and the page formats the same elapsed value.
        long elapsed = TimeBase.getInstance().getElapsed();
        tap(R.id.bg_connect);
        Intent stop = started();
        // The default here is true, so the check passes only if the extra is present and false.
        assertFalse(stop.getBooleanExtra("back_to_home", true));
        page = Robolectric.buildActivity(SummaryActivity.class, stop).setup().get();
        idle(100);
        assertEquals(State.Stopped, VpnState.getState());
        assertEquals(home.getString(R.string.connect), text(R.id.tv_start));
        assertEquals(page.getString(R.string.summary_server, ServerHelper.getCountryName(MMKVStore.a.c())),
                ((TextView) page.findViewById(R.id.tv_summary_server)).getText().toString());
        assertTrue(elapsed > 60000);
        assertEquals(page.getString(R.string.summary_duration, TimeFormatter.format(elapsed)),
                ((TextView) page.findViewById(R.id.tv_summary_duration)).getText().toString());
    }

    /** The countdown reaching zero stops the VPN. */
    @Test
    public void countdownEndStopsVpn() throws Exception {
        connect();
        // The countdown starts below two hours, so two hours of idle always pass its end.
        idle(2 * 3600 * 1000L);
        assertEquals(State.Stopped, VpnState.getState());
        assertEquals(home.getString(R.string.connect), text(R.id.tv_start));
    }

    /** A lost network is announced, and start then only repeats the warning. */
    @Test
    public void lostNetworkWarnsAndStartsNothing() {
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION acts out a lost
        // network. idle(0) runs the receiver.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(home.getString(R.string.network_unavailable_warning_str), ShadowToast.getTextOfLatestToast());
        tap(R.id.btn_start);
        idle(1000);
        // A count of 2 means the start tap added exactly one toast, which repeats the warning.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.network_unavailable_warning_str), ShadowToast.getTextOfLatestToast());
        assertFalse(VpnState.getState().getCanStop());
    }

    /**
     * 1 s brings the VPN to Connected, awaitCheck runs 2 s and waits for the check thread, and 14
     * s more bring up the card and the countdown.
     */
    private void connect() throws InterruptedException {
        tap(R.id.btn_start);
        idle(1000);
        CheckServer.awaitCheck();
        idle(14000);
    }

    /**
     * Reads intents queued on the application until one targets SummaryActivity, discarding the
     * others. AssertionError is raised when the queue runs empty.
     */
    private Intent started() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && SummaryActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("summary not opened");
    }

    /**
     * Builds a group with id "auto" and two profiles from the given host and port pairs, each
     * named after its host. The tests use port 0 for the hosts that are meant to fail.
     */
    private static ServerGroup group(String host1, int port1, String host2, int port2) {
        ServerGroup group = new ServerGroup();
        group.id = "auto";
        group.name = "Test";
        group.profiles = new ArrayList<>();
        for (Object[] hp : new Object[][]{{host1, port1}, {host2, port2}}) {
            Profile p = new Profile();
            p.name = p.host = (String) hp[0];
            p.remotePort = (Integer) hp[1];
            group.profiles.add(p);
        }
        return group;
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * "01:59:45" gives 3600 + 3540 + 45 = 7185 seconds. The string must have three colon-separated
     * numbers, or indexing or parsing throws.
     */
    private static long seconds(String hms) {
        String[] p = hms.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
