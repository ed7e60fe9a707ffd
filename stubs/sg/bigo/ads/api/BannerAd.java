// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A loaded banner: a view holding a "Test ad" placeholder. A click on it is reported, and so is
 * its first time on screen.
 */
public class BannerAd {

    // How long a loaded ad may wait to be shown (the stand-in's choice).
    private static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final long mLoadedAt = SystemClock.elapsedRealtime();
    private final FrameLayout mAdView;
    private AdInteractionListener mListener;
    private boolean mImpressionReported;

    BannerAd(Context context, AdSize size) {
        mAdView = new FrameLayout(context);
        TextView placeholder = new TextView(context);
        placeholder.setText("Test ad");
        placeholder.setGravity(Gravity.CENTER);
        int height = Math.round(size.mHeightDp * context.getResources().getDisplayMetrics().density);
        mAdView.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mAdView.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClicked();
        });
        mAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mImpressionReported || mListener == null) return;
                mImpressionReported = true;
                mListener.onAdImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Releases the ad: its listener and placeholder are dropped. */
    public void destroy() {
        mListener = null;
        mAdView.removeAllViews();
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLoadedAt > EXPIRY_MS;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public View adView() {
        return mAdView;
    }
}
