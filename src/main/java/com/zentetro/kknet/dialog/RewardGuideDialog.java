package com.zentetro.kknet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentetro.kknet.R;

/**
 * VPN 授权引导弹窗：说明需要 VPN 授权，点击 Start 再次请求
 */
public class RewardGuideDialog extends Dialog {
    private View.OnClickListener startListener;

    public RewardGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RewardGuideDialog onStartClick(View.OnClickListener listener) {
        this.startListener = listener;
        return this;
    }

    public RewardGuideDialog build() {
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.vpn_guide_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.vpn_guide_content);
        TextView buttonView = findViewById(R.id.tv_dialog_button);
        buttonView.setText(R.string.start);
        buttonView.setOnClickListener(v -> {
            dismiss();
            if (startListener != null) {
                startListener.onClick(v);
            }
        });
        return this;
    }
}
