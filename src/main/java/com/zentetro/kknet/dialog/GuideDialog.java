package com.zentetro.kknet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zentetro.kknet.R;

/**
 * 引导弹窗：看广告获取4小时
 */
public class GuideDialog extends Dialog {
    private Runnable action;

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GuideDialog onAction(Runnable action) {
        this.action = action;
        return this;
    }

    public GuideDialog build() {
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.ads_guide_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.ads_guide_content);
        TextView button = findViewById(R.id.tv_dialog_button);
        button.setText(R.string.ads_guide_button);
        button.setOnClickListener(v -> {
            dismiss();
            if (action != null) {
                action.run();
            }
        });
        return this;
    }

    /**
     * 显示中时关闭
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
