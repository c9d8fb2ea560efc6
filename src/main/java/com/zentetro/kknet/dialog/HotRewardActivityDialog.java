/*
 * Activity shown as a reward dialog that reports the user's choice over the default EventBus: the
 * get button posts HotRewardEvent, the close button posts CloseDialogEvent with type 1, and both
 * then finish the activity.
 */
package com.zentetro.kknet.dialog;

import android.os.Bundle;

import com.zentetro.kknet.R;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.event.model.CloseDialogEvent;
import com.zentetro.kknet.event.model.HotRewardEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 连接成功后的奖励弹窗：获取4小时，或关闭
 */
public class HotRewardActivityDialog extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hot_reward);
        // Outside touches are ignored, so a stray tap posts no event and keeps it open.
        setFinishOnTouchOutside(false);
        findViewById(R.id.tv_hot_reward_get).setOnClickListener(v -> {
            EventBus.getDefault().post(new HotRewardEvent());
            finish();
        });
        findViewById(R.id.tv_hot_reward_close).setOnClickListener(v -> {
            EventBus.getDefault().post(new CloseDialogEvent(1));
            finish();
        });
    }
}
