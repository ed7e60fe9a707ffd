// Local stand-in for com.google.android.gms.ads.nativead.MediaView (Google Mobile Ads SDK): the native
// ad's main media. NativeAdView.setNativeAd puts a placeholder "Test ad" into it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MediaView extends FrameLayout {

    private ImageView.ScaleType mImageScaleType;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scale type is only stored and nothing reads it, whereas the real MediaView applies it to
     * the image it shows.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        mImageScaleType = scaleType;
    }

    void showPlaceholder() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Test ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(Color.LTGRAY);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
