/*
 * Binds the ad_template_inline_base layout to typed fields. inflate builds the view tree and hands
 * its root to bind, which looks up each of 28 child views by id and passes them, with the root, to
 * the private constructor. The layout holds native-ad containers and media views typed for several
 * ad libraries side by side, next to shared text, image and button views. bind returns only after
 * every lookup succeeds, so each public field is non-null for the life of the binding. A missing
 * view instead stops binding with a NullPointerException that names it.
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

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the one view
 * tree it was bound to.
 */
public final class AdTemplateInlineBaseBinding implements ViewBinding {
  /**
   * This is the same object getRoot returns; bind casts the given view to ConstraintLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed from com.google.android.gms.ads.nativead; nativeAdView below is a separate container
   * typed from com.yandex.mobile.ads.nativeads, so the two are not interchangeable.
   */
  @NonNull
  public final NativeAdView admobNativeAdView;

  /**
   * Barriers are ConstraintLayout helpers that position other views and draw nothing themselves;
   * they are exposed like the rest.
   */
  @NonNull
  public final Barrier barrierBot;

  @NonNull
  public final Barrier barrierLeft;

  @NonNull
  public final Button btnCallToAction;

  /**
   * Typed from com.mbridge.msdk.widget, the same package family as mediaViewMintegral.
   */
  @NonNull
  public final MBAdChoice customChoice;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivFeedback;

  /**
   * Despite its prefix this is a RelativeLayout, unlike ivFeedback above, which is an ImageView.
   */
  @NonNull
  public final RelativeLayout ivFeedbackMax;

  @NonNull
  public final ImageView ivIcon;

  /**
   * The simple name MediaView is bound by the import to com.yandex.mobile.ads.nativeads, so the
   * other libraries' MediaView types below must be written fully qualified.
   */
  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final com.google.android.gms.ads.nativead.MediaView mediaView2;

  @NonNull
  public final com.facebook.ads.MediaView mediaView3;

  @NonNull
  public final sg.bigo.ads.api.MediaView mediaViewBigo;

  /**
   * A plain RelativeLayout rather than any library's media view type.
   */
  @NonNull
  public final RelativeLayout mediaViewMax;

  @NonNull
  public final MBMediaView mediaViewMintegral;

  @NonNull
  public final com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView;

  /**
   * Typed from sg.bigo.ads.api, alongside mediaViewBigo.
   */
  @NonNull
  public final AdOptionsView nativeOptionView;

  @NonNull
  public final RelativeLayout rlMediaViews;

  /**
   * bind finds this by searching beneath the root, so it is a different ConstraintLayout from
   * rootView even though both share the type.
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
  public final TextView tvDomain;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSponsored;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWarning;

  /**
   * Private, so instances come only from bind, which checks each argument for null first. Many
   * parameters share a type, so a swapped argument in bind's call would still compile but bind the
   * wrong view.
   */
  private AdTemplateInlineBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull NativeAdView admobNativeAdView, @NonNull Barrier barrierBot,
      @NonNull Barrier barrierLeft, @NonNull Button btnCallToAction,
      @NonNull MBAdChoice customChoice, @NonNull ImageView imageView,
      @NonNull ImageView ivBackground, @NonNull ImageView ivFeedback,
      @NonNull RelativeLayout ivFeedbackMax, @NonNull ImageView ivIcon, @NonNull MediaView mediaView,
      @NonNull com.google.android.gms.ads.nativead.MediaView mediaView2,
      @NonNull com.facebook.ads.MediaView mediaView3, @NonNull sg.bigo.ads.api.MediaView mediaViewBigo,
      @NonNull RelativeLayout mediaViewMax, @NonNull MBMediaView mediaViewMintegral,
      @NonNull com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView,
      @NonNull AdOptionsView nativeOptionView, @NonNull RelativeLayout rlMediaViews,
      @NonNull ConstraintLayout rlParent, @NonNull TextView tvAds, @NonNull TextView tvAge,
      @NonNull TextView tvBody, @NonNull TextView tvDomain, @NonNull TextView tvPrice,
      @NonNull TextView tvSponsored, @NonNull TextView tvTitle, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.admobNativeAdView = admobNativeAdView;
    this.barrierBot = barrierBot;
    this.barrierLeft = barrierLeft;
    this.btnCallToAction = btnCallToAction;
    this.customChoice = customChoice;
    this.imageView = imageView;
    this.ivBackground = ivBackground;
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
    this.rlMediaViews = rlMediaViews;
    this.rlParent = rlParent;
    this.tvAds = tvAds;
    this.tvAge = tvAge;
    this.tvBody = tvBody;
    this.tvDomain = tvDomain;
    this.tvPrice = tvPrice;
    this.tvSponsored = tvSponsored;
    this.tvTitle = tvTitle;
    this.tvWarning = tvWarning;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static AdTemplateInlineBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because it is used for addView.
   */
  @NonNull
  public static AdTemplateInlineBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself while parent still supplies its
    // layout params; attaching is done separately below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.ad_template_inline_base, parent, false);
    if (attachToParent) {
      // Adds root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the inflated root of this layout. Lookups run in field order and stop at the
   * first miss, so only the first missing view is reported even when several are absent.
   */
  @NonNull
  public static AdTemplateInlineBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Every break jumps past the return to the error code after this block; the return inside runs
    // only when all 28 lookups found a view.
    missingId: {
      id = R.id.admobNativeAdView;
      // Null means no view beneath rootView carries the id; a view found with an unexpected type
      // would instead fail the cast at this assignment with ClassCastException.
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

      id = R.id.btnCallToAction;
      Button btnCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCallToAction == null) {
        break missingId;
      }

      // The id is custom_choice while the field is customChoice; the R.id reference is what must
      // track the layout.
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

      id = R.id.mediaView;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // The variable's declared type picks which library's MediaView the found view is cast to.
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

      // Another id written in snake case, native_option_view, feeding the camel-case field
      // nativeOptionView.
      id = R.id.native_option_view;
      AdOptionsView nativeOptionView = ViewBindings.findChildViewById(rootView, id);
      if (nativeOptionView == null) {
        break missingId;
      }

      id = R.id.rlMediaViews;
      RelativeLayout rlMediaViews = ViewBindings.findChildViewById(rootView, id);
      if (rlMediaViews == null) {
        break missingId;
      }

      id = R.id.rlParent;
      ConstraintLayout rlParent = ViewBindings.findChildViewById(rootView, id);
      if (rlParent == null) {
        break missingId;
      }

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

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // The root cast is checked only here, after all lookups passed: a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new AdTemplateInlineBaseBinding((ConstraintLayout) rootView, admobNativeAdView,
          barrierBot, barrierLeft, btnCallToAction, customChoice, imageView, ivBackground,
          ivFeedback, ivFeedbackMax, ivIcon, mediaView, mediaView2, mediaView3, mediaViewBigo,
          mediaViewMax, mediaViewMintegral, nativeAdView, nativeOptionView, rlMediaViews, rlParent,
          tvAds, tvAge, tvBody, tvDomain, tvPrice, tvSponsored, tvTitle, tvWarning);
    }
    // Reached only through a break, so id still holds the failed lookup's id. getResourceName
    // returns the package:type/entry form, so a missing tvTitle gives a message ending in
    // :id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so bind never yields a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
