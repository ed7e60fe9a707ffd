// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {

    /** Set when the controller is added to a spot, so its show events can name that spot. */
    InneractiveAdSpot mSpot;

    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }
}
