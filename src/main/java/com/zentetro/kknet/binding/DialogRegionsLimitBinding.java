/*
 * Wraps the dialog_regions_limit layout in a holder for its three required text views. inflate
 * builds the layout and delegates to bind, which finds each child by ID. If one is absent, bind
 * throws a NullPointerException naming the first ID it could not find. The fields are fixed at
 * construction, and getRoot returns the RelativeLayout root.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zentetro.kknet.R;

public final class DialogRegionsLimitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogRegionsLimitOk;

  @NonNull
  public final TextView dialogRegionsTittle;

  @NonNull
  public final TextView tvWhiteUser;

  private DialogRegionsLimitBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogRegionsLimitOk, @NonNull TextView dialogRegionsTittle,
      @NonNull TextView tvWhiteUser) {
    this.rootView = rootView;
    this.dialogRegionsLimitOk = dialogRegionsLimitOk;
    this.dialogRegionsTittle = dialogRegionsTittle;
    this.tvWhiteUser = tvWhiteUser;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegionsLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegionsLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_regions_limit, parent, false);
    // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegionsLimitBinding bind(@NonNull View rootView) {
    int id;
    // Checks dialog_regions_limit_ok, then dialog_regions_tittle, then tv_white_user. If the first
    // is found but the second is not, id still holds dialog_regions_tittle when the break reaches
    // the throw.
    missingId: {
      id = R.id.dialog_regions_limit_ok;
      TextView dialogRegionsLimitOk = rootView.findViewById(id);
      if (dialogRegionsLimitOk == null) {
        break missingId;
      }

      id = R.id.dialog_regions_tittle;
      TextView dialogRegionsTittle = rootView.findViewById(id);
      if (dialogRegionsTittle == null) {
        break missingId;
      }

      id = R.id.tv_white_user;
      TextView tvWhiteUser = rootView.findViewById(id);
      if (tvWhiteUser == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new DialogRegionsLimitBinding((RelativeLayout) rootView, dialogRegionsLimitOk,
          dialogRegionsTittle, tvWhiteUser);
    }
    // getResourceName gives the package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
