/*
 * Wraps one inflated home-content layout, whose root is a FrameLayout, in an object that holds
 * direct references to its required child views, so callers need not look them up. Either inflate
 * method builds the view tree and hands it to bind, or a caller with an existing tree calls bind
 * directly. bind resolves every id in turn, stops at the first one it cannot find and throws, and
 * calls the private constructor only when all lookups succeed. One child is held as a nested
 * NativeLoadingBinding rather than as a raw view. All fields are final, so the set of references
 * is fixed once bind returns.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentetro.kknet.R;

import androidx.viewbinding.ViewBinding;

/**
 * Instances come only from bind, so each public field was checked non-null before construction.
 */
public final class HomeContentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the tree's top view to FrameLayout, so a
   * layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bannerClose;

  @NonNull
  public final ImageView bgConnect;

  @NonNull
  public final ImageView bgReward;

  @NonNull
  public final FrameLayout btnGet;

  @NonNull
  public final FrameLayout btnStart;

  @NonNull
  public final FrameLayout flAd;

  @NonNull
  public final ImageView imgFixNetwork;

  @NonNull
  public final ImageView imgSpeedTest;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivMap;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final LinearLayout llMainContainer;

  @NonNull
  public final LinearLayout llMainSelectSource;

  @NonNull
  public final LinearLayout llMainSpeed;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final CardView mainConnectContainer;

  @NonNull
  public final Chronometer mainConnectedTime;

  @NonNull
  public final FrameLayout nativeContainer;

  /**
   * Holds the binding object built for that child rather than the child view itself.
   */
  @NonNull
  public final NativeLoadingBinding nativeLoadingView;

  @NonNull
  public final ProgressBar pbConnect;

  @NonNull
  public final ImageView regionsCurrentRegionsIcon;

  @NonNull
  public final RelativeLayout rlFixNetwork;

  @NonNull
  public final RelativeLayout rlGetReward;

  @NonNull
  public final RelativeLayout rlSpeedTest;

  @NonNull
  public final ImageView serverSignal;

  @NonNull
  public final ConstraintLayout toolView;

  @NonNull
  public final TextView tvConnectProgress;

  @NonNull
  public final TextView tvConnectState;

  @NonNull
  public final TextView tvGetReward;

  @NonNull
  public final TextView tvMainCurrentRegionsName;

  @NonNull
  public final TextView tvMainDownload;

  @NonNull
  public final TextView tvMainUpload;

  @NonNull
  public final TextView tvSpeedUpload;

  @NonNull
  public final TextView tvStart;

  /**
   * Private so that only bind, after confirming every lookup succeeded, can create an instance.
   * The argument order must match the call in bind exactly, because many parameters share a type
   * and a swap would compile without error.
   */
  private HomeContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView bannerClose,
      @NonNull ImageView bgConnect, @NonNull ImageView bgReward, @NonNull FrameLayout btnGet,
      @NonNull FrameLayout btnStart, @NonNull FrameLayout flAd, @NonNull ImageView imgFixNetwork,
      @NonNull ImageView imgSpeedTest, @NonNull ImageView ivDownload, @NonNull ImageView ivMap,
      @NonNull ImageView ivUpload, @NonNull LinearLayout llMainContainer,
      @NonNull LinearLayout llMainSelectSource, @NonNull LinearLayout llMainSpeed, @NonNull LinearLayout llTime,
      @NonNull CardView mainConnectContainer, @NonNull Chronometer mainConnectedTime,
      @NonNull FrameLayout nativeContainer, @NonNull NativeLoadingBinding nativeLoadingView,
      @NonNull ProgressBar pbConnect, @NonNull ImageView regionsCurrentRegionsIcon,
      @NonNull RelativeLayout rlFixNetwork, @NonNull RelativeLayout rlGetReward,
      @NonNull RelativeLayout rlSpeedTest, @NonNull ImageView serverSignal,
      @NonNull ConstraintLayout toolView, @NonNull TextView tvConnectProgress,
      @NonNull TextView tvConnectState, @NonNull TextView tvGetReward,
      @NonNull TextView tvMainCurrentRegionsName, @NonNull TextView tvMainDownload,
      @NonNull TextView tvMainUpload, @NonNull TextView tvSpeedUpload, @NonNull TextView tvStart) {
    this.rootView = rootView;
    this.bannerClose = bannerClose;
    this.bgConnect = bgConnect;
    this.bgReward = bgReward;
    this.btnGet = btnGet;
    this.btnStart = btnStart;
    this.flAd = flAd;
    this.imgFixNetwork = imgFixNetwork;
    this.imgSpeedTest = imgSpeedTest;
    this.ivDownload = ivDownload;
    this.ivMap = ivMap;
    this.ivUpload = ivUpload;
    this.llMainContainer = llMainContainer;
    this.llMainSelectSource = llMainSelectSource;
    this.llMainSpeed = llMainSpeed;
    this.llTime = llTime;
    this.mainConnectContainer = mainConnectContainer;
    this.mainConnectedTime = mainConnectedTime;
    this.nativeContainer = nativeContainer;
    this.nativeLoadingView = nativeLoadingView;
    this.pbConnect = pbConnect;
    this.regionsCurrentRegionsIcon = regionsCurrentRegionsIcon;
    this.rlFixNetwork = rlFixNetwork;
    this.rlGetReward = rlGetReward;
    this.rlSpeedTest = rlSpeedTest;
    this.serverSignal = serverSignal;
    this.toolView = toolView;
    this.tvConnectProgress = tvConnectProgress;
    this.tvConnectState = tvConnectState;
    this.tvGetReward = tvGetReward;
    this.tvMainCurrentRegionsName = tvMainCurrentRegionsName;
    this.tvMainDownload = tvMainDownload;
    this.tvMainUpload = tvMainUpload;
    this.tvSpeedUpload = tvSpeedUpload;
    this.tvStart = tvStart;
  }

  /**
   * Returns the same view that was passed to bind. The FrameLayout return type narrows
   * ViewBinding's View, so callers can use it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout root's layout_ attributes have no parent to build
   * LayoutParams from and are dropped. Use the three-argument form when the final parent is known.
   */
  @NonNull
  public static HomeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because inflating with true would return the parent
    // rather than the layout's own root, and bind needs that root. Passing the parent still lets
    // the inflater create LayoutParams of the parent's type for the root.
    View root = inflater.inflate(R.layout.layout_home_content, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    // The root is added after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child by id, in a fixed order, under rootView, which may come from
   * inflate or from a tree built elsewhere. The first id that findViewById cannot resolve ends the
   * search, and an exception names it. If an id occurs more than once, the view that findViewById
   * reaches first is the one bound.
   */
  @NonNull
  public static HomeContentBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the error path can report exactly which one failed.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // falling through to the throw below. For example, if bg_reward is absent, id still equals
    // R.id.bg_reward at the break, and the message names that resource.
    missingId: {
      id = R.id.banner_close;
      ImageView bannerClose = rootView.findViewById(id);
      if (bannerClose == null) {
        break missingId;
      }

      id = R.id.bg_connect;
      ImageView bgConnect = rootView.findViewById(id);
      if (bgConnect == null) {
        break missingId;
      }

      id = R.id.bg_reward;
      ImageView bgReward = rootView.findViewById(id);
      if (bgReward == null) {
        break missingId;
      }

      id = R.id.btn_get;
      FrameLayout btnGet = rootView.findViewById(id);
      if (btnGet == null) {
        break missingId;
      }

      id = R.id.btn_start;
      FrameLayout btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.fl_ad;
      FrameLayout flAd = rootView.findViewById(id);
      if (flAd == null) {
        break missingId;
      }

      id = R.id.img_fix_network;
      ImageView imgFixNetwork = rootView.findViewById(id);
      if (imgFixNetwork == null) {
        break missingId;
      }

      id = R.id.img_speed_test;
      ImageView imgSpeedTest = rootView.findViewById(id);
      if (imgSpeedTest == null) {
        break missingId;
      }

      id = R.id.iv_download;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_map;
      ImageView ivMap = rootView.findViewById(id);
      if (ivMap == null) {
        break missingId;
      }

      id = R.id.iv_upload;
      ImageView ivUpload = rootView.findViewById(id);
      if (ivUpload == null) {
        break missingId;
      }

      id = R.id.ll_main_container;
      LinearLayout llMainContainer = rootView.findViewById(id);
      if (llMainContainer == null) {
        break missingId;
      }

      id = R.id.ll_main_select_source;
      LinearLayout llMainSelectSource = rootView.findViewById(id);
      if (llMainSelectSource == null) {
        break missingId;
      }

      id = R.id.ll_main_speed;
      LinearLayout llMainSpeed = rootView.findViewById(id);
      if (llMainSpeed == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = rootView.findViewById(id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.main_connect_container;
      CardView mainConnectContainer = rootView.findViewById(id);
      if (mainConnectContainer == null) {
        break missingId;
      }

      id = R.id.main_connected_time;
      Chronometer mainConnectedTime = rootView.findViewById(id);
      if (mainConnectedTime == null) {
        break missingId;
      }

      id = R.id.native_container;
      FrameLayout nativeContainer = rootView.findViewById(id);
      if (nativeContainer == null) {
        break missingId;
      }

      id = R.id.native_loading_view;
      // Looked up as a plain View because it is passed to NativeLoadingBinding.bind, and the
      // binding that call returns is what gets stored.
      View nativeLoadingView = rootView.findViewById(id);
      if (nativeLoadingView == null) {
        break missingId;
      }
      NativeLoadingBinding binding_nativeLoadingView = NativeLoadingBinding.bind(nativeLoadingView);

      id = R.id.pb_connect;
      ProgressBar pbConnect = rootView.findViewById(id);
      if (pbConnect == null) {
        break missingId;
      }

      id = R.id.regions_current_regions_icon;
      ImageView regionsCurrentRegionsIcon = rootView.findViewById(id);
      if (regionsCurrentRegionsIcon == null) {
        break missingId;
      }

      id = R.id.rl_fix_network;
      RelativeLayout rlFixNetwork = rootView.findViewById(id);
      if (rlFixNetwork == null) {
        break missingId;
      }

      id = R.id.rl_get_reward;
      RelativeLayout rlGetReward = rootView.findViewById(id);
      if (rlGetReward == null) {
        break missingId;
      }

      id = R.id.rl_speed_test;
      RelativeLayout rlSpeedTest = rootView.findViewById(id);
      if (rlSpeedTest == null) {
        break missingId;
      }

      id = R.id.server_signal;
      ImageView serverSignal = rootView.findViewById(id);
      if (serverSignal == null) {
        break missingId;
      }

      id = R.id.tool_view;
      ConstraintLayout toolView = rootView.findViewById(id);
      if (toolView == null) {
        break missingId;
      }

      id = R.id.tv_connect_progress;
      TextView tvConnectProgress = rootView.findViewById(id);
      if (tvConnectProgress == null) {
        break missingId;
      }

      id = R.id.tv_connect_state;
      TextView tvConnectState = rootView.findViewById(id);
      if (tvConnectState == null) {
        break missingId;
      }

      id = R.id.tv_get_reward;
      TextView tvGetReward = rootView.findViewById(id);
      if (tvGetReward == null) {
        break missingId;
      }

      id = R.id.tv_main_current_regions_name;
      TextView tvMainCurrentRegionsName = rootView.findViewById(id);
      if (tvMainCurrentRegionsName == null) {
        break missingId;
      }

      id = R.id.tv_main_download;
      TextView tvMainDownload = rootView.findViewById(id);
      if (tvMainDownload == null) {
        break missingId;
      }

      id = R.id.tv_main_upload;
      TextView tvMainUpload = rootView.findViewById(id);
      if (tvMainUpload == null) {
        break missingId;
      }

      id = R.id.tv_speed_upload;
      TextView tvSpeedUpload = rootView.findViewById(id);
      if (tvSpeedUpload == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = rootView.findViewById(id);
      if (tvStart == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. The cast runs after the lookups, so a
      // tree whose root is not a FrameLayout passes all the checks and then fails here.
      return new HomeContentBinding((FrameLayout) rootView, bannerClose, bgConnect, bgReward,
          btnGet, btnStart, flAd, imgFixNetwork, imgSpeedTest, ivDownload, ivMap, ivUpload,
          llMainContainer, llMainSelectSource, llMainSpeed, llTime, mainConnectContainer,
          mainConnectedTime, nativeContainer, binding_nativeLoadingView, pbConnect,
          regionsCurrentRegionsIcon, rlFixNetwork, rlGetReward, rlSpeedTest, serverSignal, toolView,
          tvConnectProgress, tvConnectState, tvGetReward, tvMainCurrentRegionsName, tvMainDownload,
          tvMainUpload, tvSpeedUpload, tvStart);
    }
    // getResourceName gives the id's full name in package:type/entry form, so the message
    // identifies the missing view by name rather than by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown so that a layout lacking a required view fails at bind time
    // rather than at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
