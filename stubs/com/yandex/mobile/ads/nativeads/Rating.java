// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.nativeads;

/** A view that can show an ad's rating; the project's rating view only declares it. */
public interface Rating {
}
