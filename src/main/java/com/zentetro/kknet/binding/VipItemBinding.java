/*
 * Binds a layout rooted in a RelativeLayout and holds its three required children: a LinearLayout,
 * a ProgressBar and a TextView. inflate creates the tree and delegates to bind, which resolves the
 * ids in order and constructs the object only if all three are found.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentetro.kknet.R;

import androidx.viewbinding.ViewBinding;

public final class VipItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llHomeVipInfo;

  @NonNull
  public final ProgressBar pbVipRewardGetLoading;

  @NonNull
  public final TextView tvVipRemainTime;

  private VipItemBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llHomeVipInfo,
      @NonNull ProgressBar pbVipRewardGetLoading, @NonNull TextView tvVipRemainTime) {
    this.rootView = rootView;
    this.llHomeVipInfo = llHomeVipInfo;
    this.pbVipRewardGetLoading = pbVipRewardGetLoading;
    this.tvVipRemainTime = tvVipRemainTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_home_item_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing id breaks out of this block with id still set to it. For example, if
    // tv_vip_remain_time is absent, the first two lookups succeed and the message names that third
    // id.
    missingId: {
      id = R.id.ll_home_vip_info;
      LinearLayout llHomeVipInfo = rootView.findViewById(id);
      if (llHomeVipInfo == null) {
        break missingId;
      }

      id = R.id.pb_vip_reward_get_loading;
      ProgressBar pbVipRewardGetLoading = rootView.findViewById(id);
      if (pbVipRewardGetLoading == null) {
        break missingId;
      }

      id = R.id.tv_vip_remain_time;
      TextView tvVipRemainTime = rootView.findViewById(id);
      if (tvVipRemainTime == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout only after all three lookups succeed, so a wrong root
      // type surfaces as a ClassCastException here.
      return new VipItemBinding((RelativeLayout) rootView, llHomeVipInfo, pbVipRewardGetLoading,
          tvVipRemainTime);
    }
    // Reached only through a break. getResourceName renders the failing id as package:type/entry
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
