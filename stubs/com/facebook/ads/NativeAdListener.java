// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
