/*
 * Tests rules of the VPN layer: which profile of a ServerGroup connect picks, how failed-host
 * marks are counted, how elapsed time and the TrafficMonitor countdown behave, and how
 * TimeFormatter renders durations. setUp stops the VPN, clears the failed hosts and resets the
 * monitor singleton so no state carries over between tests. Time moves only when the paused main
 * looper is idled.
 */
package com.zentetro.kknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.shadowsocks.bg.BaseService.State;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.preference.MMKVStore;
import com.zentetro.kknet.common.regions.server.bean.ServerGroup;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.common.tool.TimeFormatter;
import com.zentetro.kknet.timer.TimeBase;
import com.zentetro.kknet.timer.TrafficMonitor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profile choice, failed-host counting, the countdown and the time text. */
@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {

    @Before
    public void setUp() {
        VpnState.stop();
        VpnState.resetFailedHosts();
        TrafficMonitor.getInstance().reset();
    }

    @Test
    public void connectSkipsFailedAndBadHosts() {
        ServerGroup group = new ServerGroup();
        group.profiles = new ArrayList<>();
        // Three profiles on one port, in the order a, b, c; the picks below show connect trying
        // them in list order.
        for (String host : new String[]{"a.example.net", "b.example.net", "c.example.net"}) {
            Profile p = new Profile();
            p.host = host;
            p.remotePort = 8388;
            group.profiles.add(p);
        }
        List<Profile> picked = new ArrayList<>();
        // Marking a twice returns 1 both times, so the return is the count of distinct failed
        // hosts and repeats add nothing.
        assertEquals(1, VpnState.markFailedHost("a.example.net"));
        assertEquals(1, VpnState.markFailedHost("a.example.net"));
        AppSetupHelper.markBadHost("b.example.net");
        // a is failed and b is marked bad, so c is the only usable profile; it reaches the
        // callback, is stored as the selected host, and the state becomes Connecting.
        VpnState.connect(RuntimeEnvironment.getApplication(), group, false, (g, p) -> picked.add(p));
        assertEquals("c.example.net", picked.get(0).getHost());
        assertEquals("c.example.net", MMKVStore.a.c());
        assertEquals(State.Connecting, VpnState.getState());
        VpnState.stop();

        // c joins a, giving 2 distinct failed hosts; with b still bad, no profile is left.
        assertEquals(2, VpnState.markFailedHost("c.example.net"));
        VpnState.connect(RuntimeEnvironment.getApplication(), group, false, (g, p) -> picked.add(p));
        // The callback still runs, with a null profile, and the state stays Stopped.
        assertNull(picked.get(1));
        assertEquals(State.Stopped, VpnState.getState());

        // After both resets a is picked again, the first profile in the list.
        AppSetupHelper.clearConnectState();
        VpnState.resetFailedHosts();
        VpnState.connect(RuntimeEnvironment.getApplication(), group, false, (g, p) -> picked.add(p));
        assertEquals("a.example.net", picked.get(2).getHost());
    }

    @Test
    public void countdownRunsFromLeftTimeMinusElapsed() {
        TimeBase base = TimeBase.getInstance();
        // Elapsed is 0 because setUp stopped the VPN.
        assertEquals(0, base.getElapsed());
        base.sync();
        idle(1800000);
        // Half an hour of virtual time: a left time of 7,200,000 ms minus 1,800,000 elapsed leaves
        // 5,400,000.
        assertEquals(5400000, AppSetupHelper.getLeftTime() - base.getElapsed());
        VpnState.stop();
        // Stopping the VPN brings elapsed back to 0.
        assertEquals(0, base.getElapsed());

        List<Long> ticks = new ArrayList<>();
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        TrafficMonitor.TrafficListener listener = new TrafficMonitor.TrafficListener() {
            @Override
            public void onTick(long millisecond) {
                ticks.add(millisecond);
            }

            @Override
            public void onFinish() {
                ticks.add(0L);
            }
        };
        // From 2500 ms, ticks report 2500, 1500 and 500, then onFinish is logged as 0; after that
        // the monitor is no longer running.
        monitor.addListener(listener);
        monitor.setTime(2500);
        monitor.start();
        idle(5000);
        // Removed so the shared singleton does not keep this test's listener.
        monitor.removeListener(listener);
        assertEquals(List.of(2500L, 1500L, 500L, 0L), ticks);
        assertFalse(monitor.isRunning());
    }

    @Test
    public void formatsHoursMinutesSeconds() {
        // Negative input gives 00:00:00; 3,661,999 ms truncates to 3661 s, which is 1 h 1 min 1 s;
        // 21,600,000 ms is 6 h.
        assertEquals("00:00:00", TimeFormatter.format(-1000));
        assertEquals("02:00:00", TimeFormatter.format(AppSetupHelper.defaultLeftTime));
        assertEquals("01:01:01", TimeFormatter.format(3661999));
        assertEquals("06:00:00", TimeFormatter.format(21600000));
    }

    /**
     * Advances the main looper by virtual time so posted ticks and timers run.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
