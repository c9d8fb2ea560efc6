/*
 * Binds a second layout, distinct from the one TextViewActivityBinding uses, that is also rooted
 * in a LinearLayout and has a TextView under the id tv_text, and exposes that TextView. bind fails
 * with the id's name if tv_text is missing.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentetro.kknet.R;

import androidx.viewbinding.ViewBinding;

public final class TextViewAltActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  private TextViewAltActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewAltActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewAltActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for LayoutParams. When attachToParent is true, the root is
    // added afterward through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.kknet_vpn_res_com_zentetro_kknet_guarde_whnglr17_activity_ivlmec2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewAltActivityBinding bind(@NonNull View rootView) {
    TextView tvText = rootView.findViewById(R.id.tv_text);
    if (tvText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast succeeds only when the layout's root is a LinearLayout; otherwise a
    // ClassCastException is thrown after tv_text has already been found.
    return new TextViewAltActivityBinding((LinearLayout) rootView, tvText);
  }
}
