// Local stand-in for the myTarget SDK (not the SDK): lets the project's code run; no network.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.common.models.IAdLoadingError;

/** The banner: a load fills it with a "Test ad" placeholder; a click on it is reported. */
public class MyTargetView extends FrameLayout {

    // Error code of this stand-in (not the SDK's number).
    private static final int ERROR_NO_SLOT = 1;

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(IAdLoadingError error, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    private int mSlotId;
    private MyTargetViewListener mListener;

    public MyTargetView(Context context) {
        super(context);
    }

    /** The size and the refresh flag are not used: one load shows one placeholder. */
    public void init(int slotId, int adSize, boolean isRefreshAd) {
        mSlotId = slotId;
    }

    public void setListener(MyTargetViewListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener == null) return;
            if (mSlotId <= 0) {
                mListener.onNoAd(new IAdLoadingError(ERROR_NO_SLOT, "slot id is not set"), this);
                return;
            }
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setOnClickListener(v -> {
                if (mListener != null) mListener.onClick(this);
            });
            mListener.onLoad(this);
        });
    }

    /** After this no callback is made. */
    public void destroy() {
        mListener = null;
        setOnClickListener(null);
        removeAllViews();
    }
}
