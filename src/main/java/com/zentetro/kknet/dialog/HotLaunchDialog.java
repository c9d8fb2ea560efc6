package com.zentetro.kknet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentetro.kknet.R;

/**
 * 热启动广告弹窗：确定后展示热启动插页
 */
public class HotLaunchDialog extends Dialog {
    private View.OnClickListener confirmListener;

    public HotLaunchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HotLaunchDialog onConfirm(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public HotLaunchDialog build() {
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.hot_launch_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.hot_launch_ad_content);
        TextView buttonView = findViewById(R.id.tv_dialog_button);
        buttonView.setText(R.string.hot_launch_button);
        buttonView.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return this;
    }
}
