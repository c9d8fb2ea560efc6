/*
 * Shared base for the simple dialogs: a subclass gathers its texts and listener, then calls setUp,
 * which inflates dialog_common, fills the title, content and button, and wires the button.
 */
package com.zentetro.kknet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zentetro.kknet.R;

/**
 * 共用布局 dialog_common 的弹窗：标题、内容和一个按钮，点击按钮先关闭弹窗再执行回调
 */
class CommonDialog extends Dialog {

    CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    void setUp(CharSequence title, CharSequence content, CharSequence button, View.OnClickListener onClick) {
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(content);
        TextView buttonView = findViewById(R.id.tv_dialog_button);
        buttonView.setText(button);
        // Dismiss runs before the callback, so the callback may open another dialog; a null
        // listener just closes.
        buttonView.setOnClickListener(v -> {
            dismiss();
            if (onClick != null) {
                onClick.onClick(v);
            }
        });
    }
}
