// Local stand-in for the Mintegral SDK (not the SDK): lets the project's code run; no network.
package com.mbridge.msdk.out;

/** Passed to the close callbacks; the project reads nothing from it. */
public class RewardInfo {
}
