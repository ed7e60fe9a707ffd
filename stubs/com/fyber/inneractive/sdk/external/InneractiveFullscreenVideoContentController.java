// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

/** Held by its unit controller; the stand-in's test ad has no video to control. */
public class InneractiveFullscreenVideoContentController {

    public InneractiveFullscreenVideoContentController() {
    }
}
