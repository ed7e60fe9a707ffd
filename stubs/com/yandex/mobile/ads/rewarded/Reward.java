// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.rewarded;

/** The reward a watched ad earns; the callers only receive it, so it carries nothing here. */
public class Reward {
}
