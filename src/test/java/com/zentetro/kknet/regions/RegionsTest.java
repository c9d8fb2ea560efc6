/*
 * Robolectric tests of the region list opened from the home page's server row, and of
 * ServerHelper's group lookups. UI tests create HomeActivity through startHome. startHome keeps a
 * single ActivityController in home and tears down the previous page first. openList turns the
 * intent from the row click into a RegionsActivity whose list has been laid out. The static
 * AdManager.isLimited flag and the VpnState connection are reset before and after each test, so no
 * test sees another test's limited mode or live connection. Timed steps of the connect flow run by
 * idling the main looper for fixed spans.
 */
package com.zentetro.kknet.regions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.preference.MMKVStore;
import com.zentetro.kknet.CheckServer;
import com.zentetro.kknet.HomeActivity;
import com.zentetro.kknet.R;
import com.zentetro.kknet.VpnState;
import com.zentetro.kknet.ads.AdManager;
import com.zentetro.kknet.common.tool.AppSetupHelper;
import com.zentetro.kknet.dialog.RewardGuideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;


import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RegionsTest {
    /**
     * Controller of the one live HomeActivity. It is null until startHome runs, and both startHome
     * and tearDown destroy it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        // 免得首页启动时去申请通知权限
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // isLimited is static and outlives the activity, so limitedModeKeepsCurrentGroup would
        // otherwise leak into later tests.
        AdManager.isLimited = false;
        VpnState.stop();
    }

    @After
    public void tearDown() {
        // 注销 EventBus，免得旧页面收到下一个测试的事件
        if (home != null) {
            home.pause().stop().destroy();
        }
        AdManager.isLimited = false;
        VpnState.stop();
    }

    /**
     * setup() drives the new activity through create, start and resume, so its views and click
     * listeners are ready when this returns.
     */
    private HomeActivity startHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    /** 点首页线路行，用发出的 intent 建线路列表页 */
    private RegionsActivity openList(HomeActivity activity) {
        // Each call pops one recorded intent, so the loop ends with the queue empty. The next pop
        // then returns the intent from this click.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // 丢掉之前页面启动的页面
        }
        activity.findViewById(R.id.ll_main_select_source).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegionsActivity.class.getName(), intent.getComponent().getClassName());
        RegionsActivity regions = Robolectric.buildActivity(RegionsActivity.class, intent).setup().get();
        RecyclerView list = regions.findViewById(R.id.region_server_list);
        // The fixed 1080x1920 size lays out the rows as child views, so row() can read them by
        // index.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return regions;
    }

    /**
     * getChildAt counts attached views, so the index equals the adapter position only while the
     * list is unscrolled from the top.
     */
    private static View row(RegionsActivity regions, int position) {
        return ((RecyclerView) regions.findViewById(R.id.region_server_list)).getChildAt(position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The shadow drawable records the resource id it was built from, so flags are compared as
     * R.drawable ids.
     */
    private static int flag(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void serverRowListsEveryGroupWithCurrentMarked() {
        // Saving "jp" should mark Japan, the second group, as current.
        AppSetupHelper.saveSelectedServer("jp");
        RegionsActivity regions = openList(startHome());
        RecyclerView list = regions.findViewById(R.id.region_server_list);
        String[] names = {"United States", "Japan", "Germany", "Singapore"};
        int[] flags = {R.drawable.flag_us, R.drawable.flag_jp, R.drawable.flag_de, R.drawable.flag_sg};
        assertEquals(names.length, list.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(regions, i);
            assertEquals(names[i], text(row.findViewById(R.id.regions_item_name)));
            assertEquals(flags[i], flag(row.findViewById(R.id.regions_item_flag)));
            // Only i == 1 (Japan) must show its status view. For example, at i = 2 (Germany) the
            // view must not be VISIBLE.
            assertEquals(i == 1, row.findViewById(R.id.regions_item_status).getVisibility() == View.VISIBLE);
        }
        // The auto item's status view stays INVISIBLE because a named group, not auto, is current.
        assertEquals(View.INVISIBLE, regions.findViewById(R.id.server_item_status_view).getVisibility());
    }

    @Test
    public void pickedGroupIsShownConnectedAndKept() throws Exception {
        // 连接后的网络检查指向本机，免得检查失败把连接停掉
        CheckServer server = new CheckServer();
        // The finally block stops the local server and clears the property even when an assertion
        // fails, so later tests do not reuse the address.
        try {
            pickAndConnect();
        } finally {
            server.stop();
            System.clearProperty("kknet.network_check_url");
        }
    }

    private void pickAndConnect() {
        HomeActivity activity = startHome();
        // Before any pick, the home page shows the default flag.
        assertEquals(R.drawable.flag_default, flag(activity.findViewById(R.id.regions_current_regions_icon)));
        // 无 VPN 授权：弹出引导
        ShadowVpnService.setPrepareResult(new Intent());
        openList(activity).findViewById(R.id.rl_auto_item).performClick();
        // 800 ms of main-looper time lets the posted work after the click run before the dialog is
        // checked.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardGuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // 有授权：切到德国并连接
        ShadowVpnService.setPrepareResult(null);
        RegionsActivity regions = openList(activity);
        // Position 2 is Germany in the order checked by serverRowListsEveryGroupWithCurrentMarked.
        // Picking it should close the list page at once.
        row(regions, 2).performClick();
        assertTrue(regions.isFinishing());
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals("Germany", text(activity.findViewById(R.id.tv_main_current_regions_name)));
        assertEquals(R.drawable.flag_de, flag(activity.findViewById(R.id.regions_current_regions_icon)));
        // The stored profile host shows that the connection targets a host of the picked group.
        assertEquals("de1.example.net", MMKVStore.a.c());
        // 下次启动（已连接）仍是德国；再换线路则在新组上重连
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(BaseService.State.Connected, VpnState.getState());
        activity = startHome();
        assertEquals("Germany", text(activity.findViewById(R.id.tv_main_current_regions_name)));
        AdManager.getInstance().release(); // 连接后预载的插页：有插页时先放广告
        // Position 0 is United States, so this switches groups while connected.
        row(openList(activity), 0).performClick();
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals("United States", text(activity.findViewById(R.id.tv_main_current_regions_name)));
        assertEquals("us1.example.net", MMKVStore.a.c());
    }

    @Test
    public void limitedModeKeepsCurrentGroup() {
        RegionsActivity regions = openList(startHome());
        // The flag is set after the list is open, so only the row click meets limited mode.
        AdManager.isLimited = true;
        row(regions, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the limit dialog closes it but must neither finish the page nor change the
        // group, which stays "auto".
        dialog.findViewById(R.id.dialog_regions_limit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(regions.isFinishing());
        assertEquals("auto", ServerHelper.getCurrent().id);
    }

    @Test
    public void serverRowOnlyToastsWhileConnecting() {
        ShadowVpnService.setPrepareResult(null);
        HomeActivity activity = startHome();
        // With consent given, this click starts connecting. The server row then only shows the
        // warning toast and starts no activity.
        activity.findViewById(R.id.bg_connect).performClick();
        activity.findViewById(R.id.ll_main_select_source).performClick();
        assertEquals(activity.getString(R.string.vpn_is_connecting_warning_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void currentGroupFollowsSavedSelection() {
        assertEquals("auto", ServerHelper.getCurrent().id);
        // With nothing saved, the current group is "auto", which holds 6 profiles.
        assertEquals(6, ServerHelper.getCurrent().profiles.size());
        AppSetupHelper.saveSelectedServer("sg");
        assertEquals("sg", ServerHelper.getCurrent().id);
        // An id that matches no group falls back to "auto".
        AppSetupHelper.saveSelectedServer("nowhere");
        assertEquals("auto", ServerHelper.getCurrent().id);
    }

    @Test
    public void hostBelongsToItsNamedGroup() {
        assertEquals("jp", ServerHelper.findGroupByHost("jp2.example.net").id);
        // A host outside every group gives null rather than a default group.
        assertNull(ServerHelper.findGroupByHost("nowhere.example.net"));
        assertEquals("Japan", ServerHelper.getCountryName("jp2.example.net"));
    }
}
