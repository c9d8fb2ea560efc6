/*
 * Shows the line and duration of a VPN session and stops it. onCreate wires the views and fills
 * the server text with ServerHelper's country name for MMKVStore.a.c(). It fills the duration from
 * TimeBase and calls stopVpn straight away unless the intent's back_to_home extra is true. stopVpn
 * refreshes the duration, stops VpnState, posts StopConnectEvent for the home page, marks the
 * state as disconnected and hides Stop, so the button cannot be used a second time.
 */
package com.zentetro.kknet.vpn;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.shadowsocks.preference.MMKVStore;
import com.zentetro.kknet.R;
import com.zentetro.kknet.VpnState;
import com.zentetro.kknet.common.tool.TimeFormatter;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.event.model.StopConnectEvent;
import com.zentetro.kknet.regions.ServerHelper;
import com.zentetro.kknet.timer.TimeBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 连接汇总页：back_to_home 为 false 时停止 VPN 并展示本次线路与时长；
 * 为 true（首页返回键）时提供停止，否则返回首页
 */
public class SummaryActivity extends CommonActivity {
    private TextView stateText;
    private TextView durationText;
    private View stopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        stateText = findViewById(R.id.tv_summary_state);
        durationText = findViewById(R.id.tv_summary_duration);
        stopButton = findViewById(R.id.tv_summary_stop);
        stopButton.setOnClickListener(v -> stopVpn());
        // Home only closes this page and leaves the VPN as it is, which is how the back path keeps
        // the connection.
        findViewById(R.id.tv_summary_home).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_summary_server))
                .setText(getString(R.string.summary_server, ServerHelper.getCountryName(MMKVStore.a.c())));
        // The duration is filled even on the back path, where nothing is stopped, so the page
        // shows the time run so far.
        showDuration();
        if (!getIntent().getBooleanExtra("back_to_home", false)) {
            stopVpn();
        }
    }

    /**
     * 停止 VPN（时长先于停止读取），通知首页回到未连接
     */
    private void stopVpn() {
        showDuration();
        VpnState.stop();
        EventBus.getDefault().post(new StopConnectEvent());
        stateText.setText(R.string.summary_disconnected);
        stopButton.setVisibility(View.GONE);
    }

    private void showDuration() {
        durationText.setText(getString(R.string.summary_duration, TimeFormatter.format(TimeBase.getInstance().getElapsed())));
    }
}
