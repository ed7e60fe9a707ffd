// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.init;

/** The start-up settings: the app id. */
public class PAGConfig {

    final String mAppId;

    private PAGConfig(String appId) {
        mAppId = appId;
    }

    public static class Builder {

        private String mAppId;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(mAppId);
        }
    }
}
