// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** A banner ad request: the slot and the sizes wanted. */
public class BannerAdRequest {

    final String mSlotId;
    final AdSize[] mAdSizes;

    private BannerAdRequest(String slotId, AdSize[] adSizes) {
        mSlotId = slotId;
        mAdSizes = adSizes;
    }

    public static class Builder {

        private String mSlotId;
        private AdSize[] mAdSizes = {AdSize.BANNER};

        public Builder withSlotId(String slotId) {
            mSlotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            mAdSizes = adSizes;
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(mSlotId, mAdSizes);
        }
    }
}
