// Local stand-in for the IronSource SDK (not the SDK): lets the project's code run; no network.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Passed to the listener only; the project reads nothing from it. */
public class AdInfo {
}
