// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    private NativeListener() {
    }

    public interface NativeAdListener {
        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdLoadError(String message);

        void onAdLoaded(List<Campaign> campaigns, int template);

        void onLoggingImpression(int adSourceType);
    }
}
