/*
 * Gives typed access to the views of the activity_regions layout. Both inflate overloads build the
 * layout and pass its root to bind, and callers may also call bind directly on a view they
 * inflated. bind looks up twelve required children by ID and wraps them, together with the root,
 * in a holder whose fields are all set once in the private constructor. getRoot returns that root
 * as a LinearLayout.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zentetro.kknet.R;

public final class ActivityRegionsBinding implements ViewBinding {
  /**
   * bind casts whatever view it is given to this type, so a root of any other type fails there
   * with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bannerClose;

  @NonNull
  public final FrameLayout flAd;

  @NonNull
  public final ImageView ivAuto;

  @NonNull
  public final ImageView ivToolbarBack;

  @NonNull
  public final FrameLayout nativeContainerView;

  /**
   * Holds the NativeLoadingBinding that bind builds from the native_loading_view child, not that
   * child View itself.
   */
  @NonNull
  public final NativeLoadingBinding nativeLoadingView;

  @NonNull
  public final RecyclerView regionServerList;

  @NonNull
  public final SwipeRefreshLayout regionsRefresh;

  @NonNull
  public final ImageView regionsRepairBtn;

  @NonNull
  public final Toolbar regionsToolbarView;

  @NonNull
  public final RelativeLayout rlAutoItem;

  @NonNull
  public final ImageView serverItemStatusView;

  /**
   * The constructor is private, so every instance comes from bind, which has already null-checked
   * each view; the constructor stores them without checking.
   */
  private ActivityRegionsBinding(@NonNull LinearLayout rootView, @NonNull ImageView bannerClose,
      @NonNull FrameLayout flAd, @NonNull ImageView ivAuto, @NonNull ImageView ivToolbarBack,
      @NonNull FrameLayout nativeContainerView, @NonNull NativeLoadingBinding nativeLoadingView,
      @NonNull RecyclerView regionServerList, @NonNull SwipeRefreshLayout regionsRefresh,
      @NonNull ImageView regionsRepairBtn, @NonNull Toolbar regionsToolbarView,
      @NonNull RelativeLayout rlAutoItem, @NonNull ImageView serverItemStatusView) {
    this.rootView = rootView;
    this.bannerClose = bannerClose;
    this.flAd = flAd;
    this.ivAuto = ivAuto;
    this.ivToolbarBack = ivToolbarBack;
    this.nativeContainerView = nativeContainerView;
    this.nativeLoadingView = nativeLoadingView;
    this.regionServerList = regionServerList;
    this.regionsRefresh = regionsRefresh;
    this.regionsRepairBtn = regionsRepairBtn;
    this.regionsToolbarView = regionsToolbarView;
    this.rlAutoItem = rlAutoItem;
    this.serverItemStatusView = serverItemStatusView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root, because asking the inflater to
    // attach would return the parent instead, and the parent is used only for layout params.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_regions, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegionsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup under way, so after a break it still names the view that was
    // absent.
    int id;
    // Any break jumps past the return to the throw, and only a run where all twelve lookups
    // succeed builds a binding. Lookups go in order, so if both banner_close and fl_ad are absent,
    // banner_close is reported.
    missingId: {
      id = R.id.banner_close;
      ImageView bannerClose = rootView.findViewById(id);
      if (bannerClose == null) {
        break missingId;
      }

      id = R.id.fl_ad;
      FrameLayout flAd = rootView.findViewById(id);
      if (flAd == null) {
        break missingId;
      }

      id = R.id.iv_auto;
      ImageView ivAuto = rootView.findViewById(id);
      if (ivAuto == null) {
        break missingId;
      }

      id = R.id.iv_toolbar_back;
      ImageView ivToolbarBack = rootView.findViewById(id);
      if (ivToolbarBack == null) {
        break missingId;
      }

      id = R.id.native_container_view;
      FrameLayout nativeContainerView = rootView.findViewById(id);
      if (nativeContainerView == null) {
        break missingId;
      }

      id = R.id.native_loading_view;
      View nativeLoadingView = rootView.findViewById(id);
      if (nativeLoadingView == null) {
        break missingId;
      }
      NativeLoadingBinding binding_nativeLoadingView = NativeLoadingBinding.bind(nativeLoadingView);

      id = R.id.region_server_list;
      RecyclerView regionServerList = rootView.findViewById(id);
      if (regionServerList == null) {
        break missingId;
      }

      id = R.id.regions_refresh;
      SwipeRefreshLayout regionsRefresh = rootView.findViewById(id);
      if (regionsRefresh == null) {
        break missingId;
      }

      id = R.id.regions_repair_btn;
      ImageView regionsRepairBtn = rootView.findViewById(id);
      if (regionsRepairBtn == null) {
        break missingId;
      }

      id = R.id.regions_toolbar_view;
      Toolbar regionsToolbarView = rootView.findViewById(id);
      if (regionsToolbarView == null) {
        break missingId;
      }

      id = R.id.rl_auto_item;
      RelativeLayout rlAutoItem = rootView.findViewById(id);
      if (rlAutoItem == null) {
        break missingId;
      }

      id = R.id.server_item_status_view;
      ImageView serverItemStatusView = rootView.findViewById(id);
      if (serverItemStatusView == null) {
        break missingId;
      }

      // Reached only after every child was found; the cast still throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityRegionsBinding((LinearLayout) rootView, bannerClose, flAd, ivAuto,
          ivToolbarBack, nativeContainerView, binding_nativeLoadingView, regionServerList,
          regionsRefresh, regionsRepairBtn, regionsToolbarView, rlAutoItem, serverItemStatusView);
    }
    // Converts the numeric ID into its resource name in package:type/entry form, so a missing
    // fl_ad yields a name ending in id/fl_ad.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a caller never gets a partly filled binding, which keeps every public
    // field non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
