// Local stand-in for the Bigo Ads SDK (not the SDK): lets the project's code run; no network.
package sg.bigo.ads.api;

/** The start-up settings: the app id. */
public class AdConfig {

    private final String mAppId;

    private AdConfig(String appId) {
        mAppId = appId;
    }

    public static class Builder {

        private String mAppId;

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(mAppId);
        }
    }
}
