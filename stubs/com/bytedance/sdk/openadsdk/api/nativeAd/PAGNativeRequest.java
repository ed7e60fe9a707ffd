// Local stand-in for the Pangle SDK (not the SDK): lets the project's code run; no network.
package com.bytedance.sdk.openadsdk.api.nativeAd;

/** A native request; the stand-in's requests carry nothing. */
public class PAGNativeRequest {
}
