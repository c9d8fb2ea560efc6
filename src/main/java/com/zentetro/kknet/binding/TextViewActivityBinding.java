/*
 * Binds a layout whose root is a LinearLayout and exposes its single required TextView, tv_text.
 * inflate builds the tree and passes it to bind, which throws if tv_text is absent and casts the
 * root before constructing the object.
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

public final class TextViewActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvText;

  private TextViewActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextViewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attach is always false here, so the returned view is the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.kknet_vpn_res_com_zentetro_kknet_guarde_srbxyy24_activity_ufxijd3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No labeled block is needed for a single lookup. A missing tv_text throws with its resource
   * name, and a root that is not a LinearLayout fails with a ClassCastException at the cast below.
   */
  @NonNull
  public static TextViewActivityBinding bind(@NonNull View rootView) {
    TextView tvText = rootView.findViewById(R.id.tv_text);
    if (tvText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.tv_text);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TextViewActivityBinding((LinearLayout) rootView, tvText);
  }
}
