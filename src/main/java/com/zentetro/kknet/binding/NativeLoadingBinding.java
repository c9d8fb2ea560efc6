package com.zentetro.kknet.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the included layout_native_loading: the loading view shown while an ad loads.
 */
public final class NativeLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NativeLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeLoadingBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the layout root is not a FrameLayout.
    return new NativeLoadingBinding((FrameLayout) rootView);
  }
}
