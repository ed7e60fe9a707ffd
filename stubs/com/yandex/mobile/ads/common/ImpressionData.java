// Local stand-in for the Yandex Mobile Ads SDK (not the SDK): lets the project's code run; no network.
package com.yandex.mobile.ads.common;

/** The data of one impression; the callers only receive it, so it carries nothing here. */
public class ImpressionData {
}
