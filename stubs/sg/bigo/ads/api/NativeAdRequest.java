// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** A native ad request: the slot. */
public class NativeAdRequest {

    final String mSlotId;

    private NativeAdRequest(String slotId) {
        mSlotId = slotId;
    }

    public static class Builder {

        private String mSlotId;

        public Builder withSlotId(String slotId) {
            mSlotId = slotId;
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(mSlotId);
        }
    }
}
