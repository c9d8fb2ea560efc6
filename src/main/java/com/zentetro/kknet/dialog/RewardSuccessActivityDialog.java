/*
 * Reward confirmation shown as an activity: picks the half-hour or four-hour message from the
 * intent extra and, on OK, posts ClickEvent(true) on the default EventBus and finishes.
 */
package com.zentetro.kknet.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.zentetro.kknet.R;
import com.zentetro.kknet.common.ui.CommonActivity;
import com.zentetro.kknet.event.model.ClickEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 获得奖励弹窗，extra_reward_type：0 半小时，其他 4 小时
 */
public class RewardSuccessActivityDialog extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_success);
        setFinishOnTouchOutside(false);
        // A missing extra defaults to 1, so it shows four hours; only 0 gives half an hour, and 2,
        // for example, also gives four hours.
        int type = getIntent().getIntExtra("extra_reward_type", 1);
        ((TextView) findViewById(R.id.tv_reward_success_content))
                .setText(type == 0 ? R.string.ads_reward_success_half_hour : R.string.ads_reward_success_four_hours);
        findViewById(R.id.tv_reward_success_ok).setOnClickListener(v -> {
            EventBus.getDefault().post(new ClickEvent(true));
            finish();
        });
    }
}
