/*
 * Screen that runs a connectivity test when it opens and shows a passed or failed text. Its
 * reconnect button posts a ReconnectEvent on the default EventBus and closes the screen.
 */
package com.zentetro.kknet.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.github.shadowsocks.net.HttpsTester;
import com.zentetro.kknet.R;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.event.model.ReconnectEvent;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;

/**
 * 网络检查页：检查当前连接是否连通，可重新连接
 */
public class CheckNetworkActivity extends CommonActivity {
    private TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_network);
        // Bound before the test starts, so the callback finds the view set.
        resultText = findViewById(R.id.tv_check_result);
        findViewById(R.id.btn_check_reconnect).setOnClickListener(v -> onReconnectClick());
        // 0 连通，1 不连通
        HttpsTester.a.e(this, result -> {
            // Any result other than 0 shows the failure text.
            resultText.setText(result == 0 ? R.string.pages_check_ok : R.string.pages_check_fail);
            return Unit.INSTANCE;
        });
    }

    /**
     * 通知首页重连并关闭
     */
    private void onReconnectClick() {
        EventBus.getDefault().post(new ReconnectEvent());
        finish();
    }
}
