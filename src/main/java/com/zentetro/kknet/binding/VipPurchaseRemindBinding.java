/*
 * Binds the layout_vip_purchase_remind layout, whose only required child is a LinearLayout with ID
 * ll_vip_purchase_line2. inflate creates the layout and passes it to bind, which returns a holder
 * for the root and that child, or throws a NullPointerException naming the missing ID.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentetro.kknet.R;

public final class VipPurchaseRemindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout vipPurchaseLine2;

  private VipPurchaseRemindBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llVipPurchaseLine2) {
    this.rootView = rootView;
    // The field drops the ll_ prefix of the view's ID, so vipPurchaseLine2 is the view found under
    // ll_vip_purchase_line2.
    this.vipPurchaseLine2 = llVipPurchaseLine2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipPurchaseRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipPurchaseRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the returned root is its own view; attaching below needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_vip_purchase_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipPurchaseRemindBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Only this one child is required, so it is the only ID the throw can report.
      id = R.id.ll_vip_purchase_line2;
      LinearLayout vipPurchaseLine2 = rootView.findViewById(id);
      if (vipPurchaseLine2 == null) {
        break missingId;
      }

      // Both the root and the child are LinearLayouts; the root cast throws ClassCastException for
      // any other root type.
      return new VipPurchaseRemindBinding((LinearLayout) rootView, vipPurchaseLine2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
