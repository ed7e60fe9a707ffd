// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

/** Shows a campaign's media; here a "Test ad" placeholder. */
public class MBMediaView extends FrameLayout {

    public MBMediaView(Context context) {
        super(context);
    }

    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        if (campaign == null) return;
        TextView text = new TextView(getContext());
        text.setText("Test ad");
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
