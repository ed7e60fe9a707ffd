// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/** An image asset of a native ad, given by its address. */
public class PAGImageItem {

    private final String mImageUrl;

    PAGImageItem(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
