// Local stand-in for com.applovin.mediation.nativeAds.MaxNativeAdView (AppLovin MAX SDK): a native ad
// view built from a binder's layout. MaxNativeAdLoader fills its asset views with a placeholder ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {

    private TextView mTitleTextView;
    private TextView mBodyTextView;
    private TextView mAdvertiserTextView;
    private ImageView mIconImageView;
    private ViewGroup mMediaContentViewGroup;
    private ViewGroup mOptionsContentViewGroup;
    private Button mCallToActionButton;
    /** Called on each impression (the view attached to a window); set by the loader. */
    Runnable mOnAttached;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        mTitleTextView = find(root, binder.titleTextViewId, TextView.class);
        mBodyTextView = find(root, binder.bodyTextViewId, TextView.class);
        mAdvertiserTextView = find(root, binder.advertiserTextViewId, TextView.class);
        mIconImageView = find(root, binder.iconImageViewId, ImageView.class);
        mMediaContentViewGroup = find(root, binder.mediaContentViewGroupId, ViewGroup.class);
        mOptionsContentViewGroup = find(root, binder.optionsContentViewGroupId, ViewGroup.class);
        mCallToActionButton = find(root, binder.callToActionButtonId, Button.class);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mOnAttached != null) mOnAttached.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static <T extends View> T find(View root, int id, Class<T> type) {
        if (id == 0) return null;
        View view = root.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getBodyTextView() {
        return mBodyTextView;
    }

    public TextView getAdvertiserTextView() {
        return mAdvertiserTextView;
    }

    public ImageView getIconImageView() {
        return mIconImageView;
    }

    public ViewGroup getMediaContentViewGroup() {
        return mMediaContentViewGroup;
    }

    /**
     * Nothing here fills this view, whereas in the SDK it holds the ad network's options or
     * privacy icon.
     */
    public ViewGroup getOptionsContentViewGroup() {
        return mOptionsContentViewGroup;
    }

    public Button getCallToActionButton() {
        return mCallToActionButton;
    }

    /** Puts the placeholder assets into the asset views and makes each of them report clicks. */
    void fillWithTestAd(View.OnClickListener onClick) {
        // These are fixed placeholder texts, whereas the SDK shows the loaded ad's own title,
        // body, advertiser and call to action.
        if (mTitleTextView != null) mTitleTextView.setText("Test ad");
        if (mBodyTextView != null) mBodyTextView.setText("This is a test ad.");
        if (mAdvertiserTextView != null) mAdvertiserTextView.setText("Test advertiser");
        if (mCallToActionButton != null) mCallToActionButton.setText("Open");
        if (mIconImageView != null) mIconImageView.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
        if (mMediaContentViewGroup != null) {
            mMediaContentViewGroup.removeAllViews();
            TextView media = new TextView(getContext());
            media.setText("Test ad");
            media.setGravity(Gravity.CENTER);
            media.setBackgroundColor(Color.LTGRAY);
            mMediaContentViewGroup.addView(media,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View[] clickable = {mTitleTextView, mBodyTextView, mAdvertiserTextView, mIconImageView,
                mMediaContentViewGroup, mCallToActionButton};
        for (View view : clickable) {
            if (view != null) view.setOnClickListener(onClick);
        }
    }
}
