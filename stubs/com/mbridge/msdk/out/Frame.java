// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

/** Named by NativeAdListener.onAdFramesLoaded only; this stand-in loads no frames. */
public class Frame {
}
