/*
 * Tests what HomeActivity does when the app comes back to the foreground, with time advanced
 * through Robolectric's paused main looper. Before each test a new CheckServer starts, the VPN is
 * stopped, the TrafficMonitor singleton is reset and the static KKNetApp.hotLaunchPending is
 * cleared; only then is HomeActivity set up. To connect, a test clicks start, idles, blocks on
 * CheckServer.awaitCheck, then idles until the state is Connected. It then takes the activity
 * through stop and restart, or only pause and resume, to trigger or avoid the hot-launch path.
 * hotLaunchPending is what tells a real return from the background apart from a switch between the
 * app's own activities.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.shadowsocks.bg.BaseService.State;
import com.zentetro.kknet.dialog.HotLaunchDialog;
import com.zentetro.kknet.dialog.WelcomeDialog;
import com.zentetro.kknet.timer.TrafficMonitor;
import com.zentetro.kknet.vpn.SummaryActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/** Coming back to the app: the hot-launch flows of HomeActivity and KKNetApp's detection. */
@RunWith(RobolectricTestRunner.class)
public class HotLaunchTest {
    /**
     * Created for each test and stopped in tearDown; the connecting tests block on its static
     * awaitCheck.
     */
    private CheckServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = new CheckServer();
        // With a null prepare result, VpnService.prepare reports consent as already given, so
        // connecting needs no consent screen.
        ShadowVpnService.setPrepareResult(null);
        VpnState.stop();
        TrafficMonitor.getInstance().reset();
        // Cleared before setup so the first launch starts with no pending hot launch, as
        // detectsReturnFromBackgroundOnly asserts.
        KKNetApp.hotLaunchPending = false;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Back while connected: the connect sequence replays, the countdown resumes, the dialog shows. */
    @Test
    public void backWhileConnectedReplaysAndShowsDialog() throws Exception {
        // Click, give the connect one virtual second, block until the check request arrives, then
        // idle 16 s so the sequence finishes.
        home.findViewById(R.id.btn_start).performClick();
        idle(1000);
        CheckServer.awaitCheck();
        idle(16000);
        assertEquals(State.Connected, VpnState.getState());
        // Time left before going to the background, parsed from the h:m:s countdown text.
        long before = seconds(text(R.id.main_connected_time));

        // Stop, then a virtual minute away: on restart the app treats this as a return from the
        // background.
        controller.pause().stop();
        idle(60000);
        controller.restart().resume();
        // Right after resume the button reads connecting because the connect sequence replays; 200
        // ms later it reads stop and the hot-launch dialog is showing.
        assertEquals(home.getString(R.string.connecting), text(R.id.tv_start));
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HotLaunchDialog && dialog.isShowing());
        assertEquals(home.getString(R.string.stop), text(R.id.tv_start));
        long after = seconds(text(R.id.main_connected_time));
        // The countdown kept running while away: 60 s of idle plus the 200 ms replay wait allow a
        // drop of 60, or 61 when a second boundary is crossed.
        assertTrue(before - after >= 60 && before - after <= 61);
        // The pending flag is used up once the hot launch has been handled.
        assertFalse(KKNetApp.hotLaunchPending);
        // the replay's new home banner takes the place of the old one
        idle(1000);
        ViewGroup container = home.findViewById(R.id.native_container);
        // One child means the replay's banner replaced the earlier one rather than being added
        // next to it.
        assertEquals(1, container.getChildCount());
    }

    /** Back while idle: the welcome-back dialog's Start connects (no ad is ready). */
    @Test
    public void backWhileIdleOffersStart() {
        // No connect beforehand, so the return shows a WelcomeDialog rather than a
        // HotLaunchDialog.
        controller.pause().stop();
        controller.restart().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WelcomeDialog && dialog.isShowing());
        assertEquals(home.getString(R.string.welcome_back),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Unlike the start-button path, this reaches Connected after 1.5 s of idle without waiting
        // on CheckServer.
        dialog.findViewById(R.id.tv_dialog_button).performClick();
        idle(1500);
        assertEquals(State.Connected, VpnState.getState());
    }

    /** A plain resume keeps the connected card: no replay, no dialog. */
    @Test
    public void plainResumeKeepsConnectedCard() throws Exception {
        home.findViewById(R.id.btn_start).performClick();
        idle(1000);
        CheckServer.awaitCheck();
        idle(16000);
        // Keeps the dialog shown so far; if the latest dialog is still this same object
        // afterwards, no new dialog appeared.
        Dialog shown = ShadowDialog.getLatestDialog();
        // pause and resume without stop is not a return from the background, so no replay runs and
        // the button stays on stop.
        controller.pause().resume();
        idle(8000);
        assertEquals(home.getString(R.string.stop), text(R.id.tv_start));
        assertEquals(View.GONE, home.findViewById(R.id.tv_connect_progress).getVisibility());
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** First launch no; back after all activities were stopped yes; switching between own activities no. */
    @Test
    public void detectsReturnFromBackgroundOnly() {
        assertFalse(KKNetApp.hotLaunchPending);
        // Built but not created until home has paused, following Android's order when one activity
        // starts another.
        ActivityController<SummaryActivity> other = Robolectric.buildActivity(SummaryActivity.class);
        controller.pause();
        // The other activity resumes before home stops, and on the way back home restarts before
        // the other stops, so at no moment are all activities stopped.
        other.create().start().resume();
        controller.stop();
        other.pause();
        controller.restart().resume();
        other.stop();
        assertFalse(KKNetApp.hotLaunchPending);
        // Now the only activity stops, so every activity is stopped; the flag must already be set
        // by restart, before resume uses it up.
        controller.pause().stop();
        controller.restart();
        assertTrue(KKNetApp.hotLaunchPending);
        // Leaves home resumed, the state from which tearDown's pause, stop and destroy start.
        controller.resume();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Turns hh:mm:ss into seconds, e.g. 01:59:44 gives 3600 + 3540 + 44 = 7184; fewer than three
     * fields or non-digits throw.
     */
    private static long seconds(String hms) {
        String[] p = hms.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    /**
     * Advances the paused main looper by virtual time and runs every task due within it; no real
     * time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
