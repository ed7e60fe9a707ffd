/*
 * Binds the item_ad_log layout, a RelativeLayout root holding a LinearLayout and eight text views,
 * to typed fields. inflate creates the tree and passes its root to bind. bind looks each child up
 * by id in a fixed order and builds the binding only when all nine are found; otherwise it throws
 * a NullPointerException naming the first absent id. Every public field is therefore non-null and
 * set once.
 */
package com.milerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milerix.R;

public final class ItemAdLogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The text views are found by searching beneath the root, not inside llContent, so they need not
   * be its children.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvAdStatus;

  @NonNull
  public final TextView tvBlockId;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPlaceId;

  @NonNull
  public final TextView tvProviderId;

  @NonNull
  public final TextView tvUnitType;

  /**
   * Private; bind passes arguments in this exact order, and since eight are TextViews, swapping
   * two would compile but bind the wrong views.
   */
  private ItemAdLogBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llContent,
      @NonNull TextView tvAdStatus, @NonNull TextView tvBlockId, @NonNull TextView tvDateTime,
      @NonNull TextView tvErrorMessage, @NonNull TextView tvMessage, @NonNull TextView tvPlaceId,
      @NonNull TextView tvProviderId, @NonNull TextView tvUnitType) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.tvAdStatus = tvAdStatus;
    this.tvBlockId = tvBlockId;
    this.tvDateTime = tvDateTime;
    this.tvErrorMessage = tvErrorMessage;
    this.tvMessage = tvMessage;
    this.tvPlaceId = tvPlaceId;
    this.tvProviderId = tvProviderId;
    this.tvUnitType = tvUnitType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params and does not attach here; attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.item_ad_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides which id is named when several are missing: with both tvDateTime and
   * tvUnitType absent, tvDateTime fails first and only it is reported.
   */
  @NonNull
  public static ItemAdLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Any break lands on the error code after this block; the block can only be left by a break or
    // by the return at its end.
    missingId: {
      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tvAdStatus;
      TextView tvAdStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAdStatus == null) {
        break missingId;
      }

      id = R.id.tvBlockId;
      TextView tvBlockId = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockId == null) {
        break missingId;
      }

      id = R.id.tvDateTime;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPlaceId;
      TextView tvPlaceId = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceId == null) {
        break missingId;
      }

      id = R.id.tvProviderId;
      TextView tvProviderId = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderId == null) {
        break missingId;
      }

      id = R.id.tvUnitType;
      TextView tvUnitType = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitType == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout; otherwise the cast throws
      // ClassCastException here.
      return new ItemAdLogBinding((RelativeLayout) rootView, llContent, tvAdStatus, tvBlockId,
          tvDateTime, tvErrorMessage, tvMessage, tvPlaceId, tvProviderId, tvUnitType);
    }
    // id still holds the last attempted id, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
