/*
 * Collects the views of the ad_template_fullscreen_base layout into one object of typed
 * references, so code that fills a fullscreen native ad template can reach each view without its
 * own lookups. Both inflate overloads turn the layout resource into a view tree and pass its root
 * to bind. bind looks up every required child by ID in a fixed order and only then calls the
 * private constructor. If any child is missing, bind throws instead of returning a partial
 * binding. The layout places ad containers and media views from several ad libraries
 * (com.google.android.gms.ads, com.yandex.mobile.ads, sg.bigo.ads, com.mbridge.msdk,
 * com.facebook.ads) side by side with shared text, image and barrier views.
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
 * Every field is final and set once by the constructor, so a binding stays tied to the single view
 * tree it was built from. To reach views of another inflated copy of the layout, call bind again
 * on that copy's root.
 */
public final class AdTemplateFullscreenBaseBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. bind casts the passed root to ConstraintLayout, so
     * the layout's top element must be one, or binding fails with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Container from com.google.android.gms.ads.nativead. Keep it apart from nativeAdView below,
     * which has the same simple class name but comes from the Yandex package.
     */
    @NonNull
    public final NativeAdView admobNativeAdView;

    /**
     * bind requires this barrier and the other three in the same way as any visible view, so
     * removing one from the layout makes every bind call throw.
     */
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

    /**
     * Bound from the resource ID custom_choice; the field name is the camel-case form of that ID.
     */
    @NonNull
    public final MBAdChoice customChoice;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivFavicon;

    @NonNull
    public final ImageView ivFeedback;

    @NonNull
    public final RelativeLayout ivFeedbackMax;

    @NonNull
    public final ImageView ivIcon;

    /**
     * This MediaView is the imported com.yandex.mobile.ads.nativeads type. mediaView2 and
     * mediaView3 share the simple name but come from the Google and Facebook packages, so the
     * field's type, not its name, tells which library it serves.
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
     * Typed as a plain RelativeLayout rather than a library media view, so bind accepts any
     * RelativeLayout with this ID.
     */
    @NonNull
    public final RelativeLayout mediaViewMax;

    @NonNull
    public final MBMediaView mediaViewMintegral;

    @NonNull
    public final com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView;

    /**
     * Bigo AdOptionsView, bound from the resource ID native_option_view.
     */
    @NonNull
    public final AdOptionsView nativeOptionView;

    /**
     * Declared as a plain View, so the layout element with this ID may be any view subclass and
     * bind still succeeds.
     */
    @NonNull
    public final View preventMisclickOverlay;

    /**
     * Typed ConstraintLayout despite the rl prefix, so the element with this ID must be a
     * ConstraintLayout; otherwise assigning the lookup result fails with a ClassCastException.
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

    private AdTemplateFullscreenBaseBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull NativeAdView admobNativeAdView, @NonNull Barrier barrierBot,
                                            @NonNull Barrier barrierLeft, @NonNull Barrier barrierRight,
                                            @NonNull Barrier barrierTop, @NonNull Button btnCallToAction,
                                            @NonNull MBAdChoice customChoice, @NonNull ImageView imageView,
                                            @NonNull ImageView ivBackground, @NonNull ImageView ivClose,
                                            @NonNull ImageView ivFavicon, @NonNull ImageView ivFeedback,
                                            @NonNull RelativeLayout ivFeedbackMax, @NonNull ImageView ivIcon,
                                            @NonNull MediaView mediaView,
                                            @NonNull com.google.android.gms.ads.nativead.MediaView mediaView2,
                                            @NonNull com.facebook.ads.MediaView mediaView3,
                                            @NonNull sg.bigo.ads.api.MediaView mediaViewBigo,
                                            @NonNull RelativeLayout mediaViewMax,
                                            @NonNull MBMediaView mediaViewMintegral,
                                            @NonNull com.yandex.mobile.ads.nativeads.NativeAdView nativeAdView,
                                            @NonNull AdOptionsView nativeOptionView,
                                            @NonNull View preventMisclickOverlay,
                                            @NonNull ConstraintLayout rlParent, @NonNull TextView tvAds,
                                            @NonNull TextView tvAge, @NonNull TextView tvBody,
                                            @NonNull TextView tvDisable, @NonNull TextView tvDomain,
                                            @NonNull TextView tvPrice, @NonNull TextView tvSponsored,
                                            @NonNull TextView tvTimer, @NonNull TextView tvTitle,
                                            @NonNull TextView tvWarning) {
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
        this.ivClose = ivClose;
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

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdTemplateFullscreenBaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so LayoutInflater ignores the root's layout_* attributes;
        // callers that need them honoured should use the three-argument form with a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdTemplateFullscreenBaseBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent. The parent is still passed so the root receives layout params generated by
        // that parent.
        View root = inflater.inflate(R.layout.ad_template_fullscreen_base, parent, false);
        // Attaching is done by hand after inflation, which requires a non-null parent whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after addView, so a missing view throws only after the root is already added
        // to the parent.
        return bind(root);
    }

    @NonNull
    public static AdTemplateFullscreenBaseBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break the code below the block can
        // name exactly which view was missing.
        int id;
        // Each failed lookup breaks out of this labeled block. Only a run in which all lookups
        // succeed reaches the return at its end, so falling out of the block always means id names
        // the absent view.
        missingId: {
        id = R.id.admobNativeAdView;
        // ViewBindings.findChildViewById searches the descendants of rootView, so a match on
        // rootView itself does not count. Checks stop at the first miss: if both ivClose and
        // tvTitle are absent, only ivClose is reported.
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

        // The resource name custom_choice differs in style from the camel-case IDs around it; both
        // forms must match the layout exactly.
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

        id = R.id.ivClose;
        ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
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

        // Looks up the snake-case ID native_option_view for the nativeOptionView field.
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

        id = R.id.tvWarning;
        TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
        if (tvWarning == null) {
            break missingId;
        }

        // Casting the root here is what makes getRoot return a ConstraintLayout; a root of any
        // other type fails at this cast even when every child was found.
        return new AdTemplateFullscreenBaseBinding((ConstraintLayout) rootView, admobNativeAdView,
                barrierBot, barrierLeft, barrierRight, barrierTop, btnCallToAction, customChoice,
                imageView, ivBackground, ivClose, ivFavicon, ivFeedback, ivFeedbackMax, ivIcon,
                mediaView, mediaView2, mediaView3, mediaViewBigo, mediaViewMax, mediaViewMintegral,
                nativeAdView, nativeOptionView, preventMisclickOverlay, rlParent, tvAds, tvAge,
                tvBody, tvDisable, tvDomain, tvPrice, tvSponsored, tvTimer, tvTitle, tvWarning);
        }
        // Turns the numeric ID into its full resource name in package:type/entry form. For
        // example, a missing tvBody yields a message ending in the app package followed by
        // :id/tvBody.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown rather than a null return, so callers never receive a
        // binding whose fields could be null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
