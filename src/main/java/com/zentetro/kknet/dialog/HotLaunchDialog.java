/*
 * Fixed-text dialog from the hot_launch strings; build() hands the stored click listener straight
 * to setUp, so it runs with the button view after dismissal. A listener set after build() is
 * ignored; with none, the button only closes.
 */
package com.zentetro.kknet.dialog;

import android.content.Context;
import android.view.View;

import com.zentetro.kknet.R;

/**
 * 热启动广告弹窗：确定后展示热启动插页
 */
public class HotLaunchDialog extends CommonDialog {
    private View.OnClickListener confirmListener;

    public HotLaunchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public HotLaunchDialog onConfirm(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public HotLaunchDialog build() {
        setUp(getContext().getText(R.string.hot_launch_title), getContext().getText(R.string.hot_launch_ad_content),
                getContext().getText(R.string.hot_launch_button), confirmListener);
        return this;
    }
}
