// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** An interstitial ad request: the slot. */
public class InterstitialAdRequest {

    final String mSlotId;

    private InterstitialAdRequest(String slotId) {
        mSlotId = slotId;
    }

    public static class Builder {

        private String mSlotId;

        public Builder withSlotId(String slotId) {
            mSlotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(mSlotId);
        }
    }
}
