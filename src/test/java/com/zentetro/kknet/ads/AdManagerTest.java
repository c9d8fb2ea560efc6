/*
 * Checks how AdManager loads its configuration and in what order it calls interstitial and reward
 * listeners. Each callback is logged as a string in calls, and the list is compared after the main
 * looper has run. setUp releases the singleton and builds a bare Activity to show ads from.
 * configured() writes a JSON config into the ad preferences and releases the singleton again, so
 * the next getInstance reads it. With nothing stored, the shipped default ids are used; empty id
 * strings in a config lead to no load.
 */
package com.zentetro.kknet.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zentetro.kknet.RewardAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AdManager's config and listener rules. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Callbacks in arrival order, cleared by idleThenExpect after each comparison.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Each callback appends a fixed label, followed by the placement type when the callback
     * receives one.
     */
    private final AdEventListener adListener = new AdEventListener() {
        @Override public void onAdLoaded() { calls.add("loaded"); }
        @Override public void onAdEvent(String type) { calls.add("event"); }
        @Override public void onAdImpression() { calls.add("impression"); }
        @Override public void onAdRequested(String type) { calls.add("dismissed " + type); }
        @Override public void onAdFailed(String type) { calls.add("failed " + type); }
    };
    /**
     * The same object is set as the reward listener and also passed to showRewardAd, so both
     * routes log into calls.
     */
    private final RewardAdListener rewardListener = new RewardAdListener() {
        @Override public void onRewardReady() { calls.add("ready"); }
        @Override public void onRewardFailed() { calls.add("load failed"); }
        @Override public void onRewardStarted() { calls.add("started"); }
        @Override public void onRewardEarned() { calls.add("earned"); }
        @Override public void onRewardDismissed() { calls.add("dismissed"); }
        @Override public void onRewardEmpty() { calls.add("empty"); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // The singleton outlives a test, so it is released first and the next getInstance builds a
        // new one.
        AdManager.getInstance().release();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdManager configured(String json) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the JSON is stored before the
        // manager is rebuilt.
        RuntimeEnvironment.getApplication().getSharedPreferences(AdConstants.adConfigPrefsName, 0).edit()
                .putString(AdManager.CONFIG_KEY, json).commit();
        // Released after the write, so getInstance builds a manager that reads this config.
        AdManager.getInstance().release();
        return AdManager.getInstance();
    }

    private void idleThenExpect(String... expected) {
        // Runs all posted main-looper work, so posted callbacks have arrived before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(expected), calls);
        calls.clear();
    }

    @Test
    public void configFromPreferencesElseTheShippedDefault() {
        AdManager manager = AdManager.getInstance();
        // With no stored config the manager is not limited, lists one app-open id and has a limit
        // banner unit.
        assertFalse(AdManager.isLimited);
        assertEquals(List.of("ca-app-pub-3940256099942544/9257395921"), manager.getAppOpenIds());
        assertEquals("ca-app-pub-3940256099942544/6300978111", manager.getLimitBannerUnitId());

        // ad_limit true sets the static isLimited and leaves no app-open ids; limit_banner
        // replaces the banner unit.
        manager = configured("{\"ad_limit\":true,\"limit_banner\":\"limit-unit\"}");
        assertTrue(AdManager.isLimited);
        assertEquals(Collections.emptyList(), manager.getAppOpenIds());
        assertEquals("limit-unit", manager.getLimitBannerUnitId());
    }

    @Test
    public void interstitialListenerCalls() {
        AdManager manager = AdManager.getInstance();
        // Nothing is loaded yet, so showing fails and reports the placement p.
        manager.showInterstitial(activity, "p", adListener);
        idleThenExpect("failed p");

        manager.setInterstitialListener(adListener);
        // A null argument still reports to the listener set above: loaded, then event.
        manager.loadInterstitial(null);
        idleThenExpect("loaded", "event");
        assertTrue(manager.hasInterstitial(null));
        // Showing uses up the ad at once; hasInterstitial is false before the looper runs.
        manager.showInterstitial(activity, "p", null);
        assertFalse(manager.hasInterstitial(null));
        // the next one loads after the dismissal, without telling the listener
        idleThenExpect("impression", "dismissed p");
        assertTrue(manager.hasInterstitial(null));
        // a load request that finds one loaded tells the listener at once, as a finished load does
        manager.loadInterstitial(null);
        assertEquals(List.of("event"), calls);
        calls.clear();

        // A config whose only interstitial id is empty: loading gives no callbacks and no ad
        // becomes available.
        manager = configured("{\"inter_id\":[\"\"]}");
        manager.loadInterstitial(adListener);
        idleThenExpect();
        assertFalse(manager.hasInterstitial(null));
    }

    @Test
    public void rewardListenerCalls() {
        AdManager manager = AdManager.getInstance();
        manager.setRewardListener(rewardListener);
        // Showing before any load reports empty; the load that follows reports ready.
        manager.showRewardAd(activity, "p", null);
        manager.loadRewardAd();
        idleThenExpect("empty", "ready");
        manager.showRewardAd(activity, "p", rewardListener);
        // A full show reports started, earned and dismissed in that order and leaves no reward ad
        // behind.
        idleThenExpect("started", "earned", "dismissed");
        assertFalse(manager.hasRewardAd());

        // An empty reward id makes loading report failure.
        manager = configured("{\"reward_four_hour\":\"\"}");
        manager.setRewardListener(rewardListener);
        manager.loadRewardAd();
        idleThenExpect("load failed");
    }
}
