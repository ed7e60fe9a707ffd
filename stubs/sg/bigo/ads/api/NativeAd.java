// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A loaded native ad with placeholder assets. Registering fills the media and icon views, makes
 * the given views report clicks, and reports one impression.
 */
public class NativeAd {

    // How long a loaded ad may wait to be shown (the stand-in's choice).
    private static final long EXPIRY_MS = 60 * 60 * 1000L;

    private final long mLoadedAt = SystemClock.elapsedRealtime();
    private AdInteractionListener mListener;
    private boolean mImpressionReported;

    NativeAd() {
    }

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - mLoadedAt > EXPIRY_MS;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public String getTitle() {
        return "Test ad";
    }

    public String getDescription() {
        return "A placeholder ad of the local SDK stand-in.";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** The placeholder ad carries no warning text. */
    public String getWarning() {
        return null;
    }

    public String getAdvertiser() {
        return "Test advertiser";
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
                                           AdOptionsView adOptionsView, List<View> clickableViews) {
        if (mediaView != null) {
            View image = new View(mediaView.getContext());
            image.setBackground(new ColorDrawable(Color.GRAY));
            mediaView.removeAllViews();
            mediaView.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        View.OnClickListener click = v -> {
            if (mListener != null) mListener.onAdClicked();
        };
        for (View view : clickableViews) view.setOnClickListener(click);
        if (!mImpressionReported) {
            mImpressionReported = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) mListener.onAdImpression();
            });
        }
    }

    public void destroy() {
        mListener = null;
    }
}
