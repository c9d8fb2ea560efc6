/*
 * Fixed-text dialog from the vpn_guide strings with a start button; build() passes the stored
 * listener straight to setUp, so it runs after the dialog closes and receives the button view. Set
 * onStartClick before build().
 */
package com.zentetro.kknet.dialog;

import android.content.Context;
import android.view.View;

import com.zentetro.kknet.R;

/**
 * VPN 授权引导弹窗：说明需要 VPN 授权，点击 Start 再次请求
 */
public class RewardGuideDialog extends CommonDialog {
    private View.OnClickListener startListener;

    public RewardGuideDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RewardGuideDialog onStartClick(View.OnClickListener listener) {
        this.startListener = listener;
        return this;
    }

    public RewardGuideDialog build() {
        setUp(getContext().getText(R.string.vpn_guide_title), getContext().getText(R.string.vpn_guide_content),
                getContext().getText(R.string.start), startListener);
        return this;
    }
}
