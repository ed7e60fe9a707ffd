// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {

    /** Callbacks of a spot's ad request. */
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private final List<InneractiveUnitController> mUnitControllers = new ArrayList<>();
    private RequestListener mRequestListener;
    private InneractiveUnitController mSelectedUnitController;
    private boolean mReady;
    private boolean mDestroyed;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.mSpot = this;
        mUnitControllers.add(controller);
    }

    public RequestListener getRequestListener() {
        return mRequestListener;
    }

    public void setRequestListener(RequestListener listener) {
        mRequestListener = listener;
    }

    /** A non-empty spot id gets a placeholder ad; the answer comes on the main looper. */
    public void requestAd(InneractiveAdRequest request) {
        final String spotId = request == null ? null : request.mSpotId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDestroyed) return;
            if (spotId == null || spotId.isEmpty() || mUnitControllers.isEmpty()) {
                mReady = false;
                if (mRequestListener != null) {
                    mRequestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
                }
                return;
            }
            mSelectedUnitController = mUnitControllers.get(0);
            mReady = true;
            if (mRequestListener != null) mRequestListener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return mSelectedUnitController;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
        mRequestListener = null;
        mUnitControllers.clear();
    }

    /** Called by the unit controller when it shows the ad. */
    void consumeAd() {
        mReady = false;
    }
}
