/*
 * Binds the item_ad_log_placement layout, exposing its RelativeLayout root and a single text view,
 * tvPlaceId. bind looks that view up and throws a NullPointerException naming the id if it is
 * absent.
 */
package com.milerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milerix.R;

public final class ItemAdLogPlacementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvPlaceId;

  private ItemAdLogPlacementBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvPlaceId) {
    this.rootView = rootView;
    this.tvPlaceId = tvPlaceId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdLogPlacementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdLogPlacementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ad_log_placement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdLogPlacementBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block; the error is thrown right after the failed
    // check.
    int id = R.id.tvPlaceId;
    TextView tvPlaceId = ViewBindings.findChildViewById(rootView, id);
    if (tvPlaceId == null) {
      // getResourceName yields the package:type/entry form, so the message ends in :id/tvPlaceId.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    return new ItemAdLogPlacementBinding((RelativeLayout) rootView, tvPlaceId);
  }
}
