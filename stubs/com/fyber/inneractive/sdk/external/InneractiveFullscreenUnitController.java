// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

import com.standin.ads.TestAdActivity;

import java.util.ArrayList;
import java.util.List;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {

    private InneractiveFullscreenAdEventsListener mEventsListener;
    private final List<InneractiveFullscreenVideoContentController> mContentControllers = new ArrayList<>();

    public InneractiveFullscreenUnitController() {
    }

    public InneractiveFullscreenAdEventsListener getEventsListener() {
        return mEventsListener;
    }

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        mEventsListener = listener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController controller) {
        mContentControllers.add(controller);
    }

    /** Shows the spot's loaded ad in the shared test ad screen; one load, one show. */
    public void show(Activity activity) {
        final InneractiveAdSpot spot = mSpot;
        if (spot == null || !spot.isReady()) {
            if (mEventsListener != null) {
                mEventsListener.onAdEnteredErrorState(spot, new AdDisplayError("No ad is ready to show"));
            }
            return;
        }
        spot.consumeAd();
        TestAdActivity.show(activity, new TestAdActivity.Callback() {
            @Override
            public void onShown() {
                if (mEventsListener != null) mEventsListener.onAdImpression(spot);
            }

            @Override
            public void onClosed() {
                if (mEventsListener != null) mEventsListener.onAdDismissed(spot);
            }
        });
    }
}
