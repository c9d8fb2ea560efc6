/*
 * Fixed-text dialog from the ads_guide strings whose button runs the stored Runnable after
 * closing; onAction must be called before build() for the action to be wired, and close()
 * dismisses only when showing.
 */
package com.zentetro.kknet.dialog;

import android.content.Context;

import com.zentetro.kknet.R;

/**
 * 引导弹窗：看广告获取4小时
 */
public class GuideDialog extends CommonDialog {
    private Runnable action;

    public GuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public GuideDialog onAction(Runnable action) {
        this.action = action;
        return this;
    }

    public GuideDialog build() {
        setUp(getContext().getText(R.string.ads_guide_title), getContext().getText(R.string.ads_guide_content),
                getContext().getText(R.string.ads_guide_button), action == null ? null : v -> action.run());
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
