/*
 * Gives typed access to the views of the ad_template_card_base layout: a ConstraintLayout root and
 * 33 required descendants. These are text and image slots, a call-to-action button, four barriers,
 * and media, native-ad and ad-choice views from several ad libraries. Callers either inflate the
 * layout through inflate, which hands the new view to bind, or pass an existing view straight to
 * bind. bind resolves every child before constructing the object, so a returned instance never
 * holds a missing view. Fields are final and set once, and the object keeps no other state.
 */
package com.milerix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milerix.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mbridge.msdk.nativex.view.MBMediaView;
import com.mbridge.msdk.widget.MBAdChoice;
import com.yandex.mobile.ads.nativeads.MediaView;

import sg.bigo.ads.api.AdOptionsView;

public final class AdTemplateCardBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This NativeAdView is the imported one; the field nativeAdView below has the same simple name
   * but a different library class, so the two are not interchangeable.
   */
  @NonNull
  public final NativeAdView admobNativeAdView;

  @NonNull
  public final Barrier barrierBot;

  @NonNull
  public final Barrier barrierLeft;

  @NonNull
  public final Barrier barrierRight;

  @NonNull
  public final Barrier barrierTop;

  @NonNull
  public final Button btnCallToAction;

  @NonNull
  public final MBAdChoice customChoice;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivFavicon;

  @NonNull
  public final ImageView ivFeedback;

  /**
   * Despite its prefix, this is a RelativeLayout container rather than an ImageView, as is
   * mediaViewMax.
   */
  @NonNull
  public final RelativeLayout ivFeedbackMax;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Only this MediaView uses the imported simple name; the three other media views share that
   * simple name from separate libraries and so must be written fully qualified.
   */
  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final com.google.android.gms.ads.nativead.MediaView mediaView2;

  @NonNull
  public final com.facebook.ads.MediaView mediaView3;

  @NonNull
  public final sg.bigo.ads.api.MediaView mediaViewBigo;

  @NonNull
  public final RelativeLayout mediaViewMax;

  @NonNull
  public final MBMediaView mediaViewMintegral;

  @NonNull
  public final com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView;

  @NonNull
  public final AdOptionsView nativeOptionView;

  /**
   * Typed as a plain View, so any view class placed under this id in the layout will bind.
   */
  @NonNull
  public final View preventMisclickOverlay;

  /**
   * This is a nested ConstraintLayout distinct from rootView; getRoot returns rootView, not this
   * one.
   */
  @NonNull
  public final ConstraintLayout rlParent;

  @NonNull
  public final TextView tvAds;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvDisable;

  @NonNull
  public final TextView tvDomain;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSponsored;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Arguments are positional and many share a type (ten TextViews, four Barriers), so swapping two
   * same-typed arguments compiles but wires fields to the wrong views; keep this order matched
   * with the call in bind.
   */
  private AdTemplateCardBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull NativeAdView admobNativeAdView, @NonNull Barrier barrierBot,
      @NonNull Barrier barrierLeft, @NonNull Barrier barrierRight, @NonNull Barrier barrierTop,
      @NonNull Button btnCallToAction, @NonNull MBAdChoice customChoice,
      @NonNull ImageView imageView, @NonNull ImageView ivBackground, @NonNull ImageView ivFavicon,
      @NonNull ImageView ivFeedback, @NonNull RelativeLayout ivFeedbackMax,
      @NonNull ImageView ivIcon, @NonNull MediaView mediaView,
      @NonNull com.google.android.gms.ads.nativead.MediaView mediaView2,
      @NonNull com.facebook.ads.MediaView mediaView3,
      @NonNull sg.bigo.ads.api.MediaView mediaViewBigo, @NonNull RelativeLayout mediaViewMax,
      @NonNull MBMediaView mediaViewMintegral,
      @NonNull com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView,
      @NonNull AdOptionsView nativeOptionView, @NonNull View preventMisclickOverlay,
      @NonNull ConstraintLayout rlParent, @NonNull TextView tvAds, @NonNull TextView tvAge,
      @NonNull TextView tvBody, @NonNull TextView tvDisable, @NonNull TextView tvDomain,
      @NonNull TextView tvPrice, @NonNull TextView tvSponsored, @NonNull TextView tvTimer,
      @NonNull TextView tvTitle, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.admobNativeAdView = admobNativeAdView;
    this.barrierBot = barrierBot;
    this.barrierLeft = barrierLeft;
    this.barrierRight = barrierRight;
    this.barrierTop = barrierTop;
    this.btnCallToAction = btnCallToAction;
    this.customChoice = customChoice;
    this.imageView = imageView;
    this.ivBackground = ivBackground;
    this.ivFavicon = ivFavicon;
    this.ivFeedback = ivFeedback;
    this.ivFeedbackMax = ivFeedbackMax;
    this.ivIcon = ivIcon;
    this.mediaView = mediaView;
    this.mediaView2 = mediaView2;
    this.mediaView3 = mediaView3;
    this.mediaViewBigo = mediaViewBigo;
    this.mediaViewMax = mediaViewMax;
    this.mediaViewMintegral = mediaViewMintegral;
    this.nativeAdView = nativeAdView;
    this.nativeOptionView = nativeOptionView;
    this.preventMisclickOverlay = preventMisclickOverlay;
    this.rlParent = rlParent;
    this.tvAds = tvAds;
    this.tvAge = tvAge;
    this.tvBody = tvBody;
    this.tvDisable = tvDisable;
    this.tvDomain = tvDomain;
    this.tvPrice = tvPrice;
    this.tvSponsored = tvSponsored;
    this.tvTimer = tvTimer;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  /**
   * Returns the layout's top-level view, which is what a caller should place in a hierarchy or set
   * as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdTemplateCardBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdTemplateCardBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that a non-null parent only contributes layout params;
    // attaching is done explicitly below. If attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.ad_template_card_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view inflated from ad_template_card_base elsewhere; rootView must be a
   * ConstraintLayout or the final cast throws ClassCastException.
   */
  @NonNull
  public static AdTemplateCardBaseBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // On a successful pass control leaves the block through the return at its end; any break skips
    // that return and falls through to the error path with id still set to the failed lookup.
    missingId: {
      // id is assigned before each lookup so that, at a break, it names exactly the view that was
      // not found.
      id = R.id.admobNativeAdView;
      NativeAdView admobNativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (admobNativeAdView == null) {
        break missingId;
      }

      id = R.id.barrierBot;
      Barrier barrierBot = ViewBindings.findChildViewById(rootView, id);
      if (barrierBot == null) {
        break missingId;
      }

      id = R.id.barrierLeft;
      Barrier barrierLeft = ViewBindings.findChildViewById(rootView, id);
      if (barrierLeft == null) {
        break missingId;
      }

      id = R.id.barrierRight;
      Barrier barrierRight = ViewBindings.findChildViewById(rootView, id);
      if (barrierRight == null) {
        break missingId;
      }

      id = R.id.barrierTop;
      Barrier barrierTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }

      id = R.id.btnCallToAction;
      Button btnCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCallToAction == null) {
        break missingId;
      }

      // The resource id is custom_choice while the field is customChoice, so a failure here is
      // reported under the resource name, not the field name.
      id = R.id.custom_choice;
      MBAdChoice customChoice = ViewBindings.findChildViewById(rootView, id);
      if (customChoice == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivFavicon;
      ImageView ivFavicon = ViewBindings.findChildViewById(rootView, id);
      if (ivFavicon == null) {
        break missingId;
      }

      id = R.id.ivFeedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.ivFeedbackMax;
      RelativeLayout ivFeedbackMax = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackMax == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The result type is inferred from the variable, so a view of a different class under this
      // id would fail with ClassCastException rather than reading as missing.
      id = R.id.mediaView;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      id = R.id.mediaView2;
      com.google.android.gms.ads.nativead.MediaView mediaView2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaView2 == null) {
        break missingId;
      }

      id = R.id.mediaView3;
      com.facebook.ads.MediaView mediaView3 = ViewBindings.findChildViewById(rootView, id);
      if (mediaView3 == null) {
        break missingId;
      }

      id = R.id.mediaViewBigo;
      sg.bigo.ads.api.MediaView mediaViewBigo = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewBigo == null) {
        break missingId;
      }

      id = R.id.mediaViewMax;
      RelativeLayout mediaViewMax = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMax == null) {
        break missingId;
      }

      id = R.id.mediaViewMintegral;
      MBMediaView mediaViewMintegral = ViewBindings.findChildViewById(rootView, id);
      if (mediaViewMintegral == null) {
        break missingId;
      }

      id = R.id.nativeAdView;
      com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdView == null) {
        break missingId;
      }

      id = R.id.native_option_view;
      AdOptionsView nativeOptionView = ViewBindings.findChildViewById(rootView, id);
      if (nativeOptionView == null) {
        break missingId;
      }

      id = R.id.preventMisclickOverlay;
      View preventMisclickOverlay = ViewBindings.findChildViewById(rootView, id);
      if (preventMisclickOverlay == null) {
        break missingId;
      }

      // rlParent is looked up as a descendant of rootView, so this id must not be on the root
      // element itself.
      id = R.id.rlParent;
      ConstraintLayout rlParent = ViewBindings.findChildViewById(rootView, id);
      if (rlParent == null) {
        break missingId;
      }

      // For example, if tvAds is absent, the 23 lookups above succeed, this one returns null, id
      // holds R.id.tvAds at the break, and the nine later views are never looked up.
      id = R.id.tvAds;
      TextView tvAds = ViewBindings.findChildViewById(rootView, id);
      if (tvAds == null) {
        break missingId;
      }

      id = R.id.tvAge;
      TextView tvAge = ViewBindings.findChildViewById(rootView, id);
      if (tvAge == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvDisable;
      TextView tvDisable = ViewBindings.findChildViewById(rootView, id);
      if (tvDisable == null) {
        break missingId;
      }

      id = R.id.tvDomain;
      TextView tvDomain = ViewBindings.findChildViewById(rootView, id);
      if (tvDomain == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSponsored;
      TextView tvSponsored = ViewBindings.findChildViewById(rootView, id);
      if (tvSponsored == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is the last required view; passing this check means all 33 lookups succeeded.
      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // Arguments follow the constructor's declared order, which also matches the order of the
      // lookups above.
      return new AdTemplateCardBaseBinding((ConstraintLayout) rootView, admobNativeAdView,
          barrierBot, barrierLeft, barrierRight, barrierTop, btnCallToAction, customChoice,
          imageView, ivBackground, ivFavicon, ivFeedback, ivFeedbackMax, ivIcon, mediaView,
          mediaView2, mediaView3, mediaViewBigo, mediaViewMax, mediaViewMintegral, nativeAdView,
          nativeOptionView, preventMisclickOverlay, rlParent, tvAds, tvAge, tvBody, tvDisable,
          tvDomain, tvPrice, tvSponsored, tvTimer, tvTitle, tvWarning);
    }
    // getResourceName yields the package-qualified name, so the exception message identifies the
    // missing view by its layout id rather than by a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
