/*
 * Binds the holder_web_type_page_item layout, whose only required child is the RecyclerView with
 * ID drawer_rv. inflate creates the layout and passes it to bind, which either returns a holder
 * pairing that list with the ConstraintLayout root or throws a NullPointerException naming the
 * missing ID.
 */
package com.zentetro.kknet.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zentetro.kknet.R;

public final class HolderWebTypePageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView drawerRv;

  private HolderWebTypePageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView drawerRv) {
    this.rootView = rootView;
    this.drawerRv = drawerRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HolderWebTypePageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HolderWebTypePageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned root is this layout's own view; attaching, when
    // requested, requires a non-null parent.
    View root = inflater.inflate(R.layout.holder_web_type_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HolderWebTypePageItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the only ID the throw below can report is drawer_rv.
    missingId: {
      id = R.id.drawer_rv;
      RecyclerView drawerRv = rootView.findViewById(id);
      if (drawerRv == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new HolderWebTypePageItemBinding((ConstraintLayout) rootView, drawerRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
