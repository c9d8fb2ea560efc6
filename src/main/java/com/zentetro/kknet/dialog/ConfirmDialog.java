/*
 * Fluent builder over CommonDialog: the setters only store values, and build() turns them into the
 * layout, filling any text left null from the connection-failure strings. The listener receives
 * this dialog and the clicked view after the dialog has closed.
 */
package com.zentetro.kknet.dialog;

import android.content.Context;
import android.view.View;

import com.zentetro.kknet.R;

/**
 * 确认弹窗（如 VPN 连接失败），确定后执行回调
 */
public class ConfirmDialog extends CommonDialog {
    private String title;
    private String content;
    private String button;
    private OnConfirmListener confirmListener;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ConfirmDialog title(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog content(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog button(String button) {
        this.button = button;
        return this;
    }

    public ConfirmDialog onConfirm(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Call after the setters and before show(); setters called later do not change the shown
     * texts. Example: content("x") alone gives the failure title, "x" and the try-again button.
     */
    public ConfirmDialog build() {
        // 未设置的文案使用连接失败文案
        setUp(title != null ? title : getContext().getString(R.string.vpn_connected_failed),
                content != null ? content : getContext().getString(R.string.vpn_connected_failed_msg),
                button != null ? button : getContext().getString(R.string.try_again),
                confirmListener == null ? null : v -> confirmListener.onConfirm(this, v));
        return this;
    }

    /**
     * 确定按钮回调
     */
    public interface OnConfirmListener {
        void onConfirm(ConfirmDialog dialog, View view);
    }
}
