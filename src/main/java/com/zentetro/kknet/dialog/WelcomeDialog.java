/*
 * Fluent builder over CommonDialog: title, content and button only store values, and build() fills
 * any left null from the hot_launch strings before calling setUp. The confirm listener runs after
 * dismissal with the button view; call the setters before build(), since later changes are not
 * shown.
 */
package com.zentetro.kknet.dialog;

import android.content.Context;
import android.view.View;

import com.zentetro.kknet.R;

/**
 * 欢迎弹窗：热启动时展示，确定后执行回调
 */
public class WelcomeDialog extends CommonDialog {
    private String title;
    private String content;
    private String button;
    private View.OnClickListener confirmListener;

    public WelcomeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WelcomeDialog title(String title) {
        this.title = title;
        return this;
    }

    public WelcomeDialog content(String content) {
        this.content = content;
        return this;
    }

    public WelcomeDialog button(String button) {
        this.button = button;
        return this;
    }

    public WelcomeDialog onConfirm(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Example: title("Hi") alone shows "Hi" with the default hot-launch content and button.
     */
    public WelcomeDialog build() {
        // 未设置的文案使用默认的热启动文案
        setUp(title != null ? title : getContext().getString(R.string.hot_launch_title),
                content != null ? content : getContext().getString(R.string.hot_launch_content),
                button != null ? button : getContext().getString(R.string.hot_launch_button),
                confirmListener);
        return this;
    }
}
