// Local stand-in for the Facebook Audience Network SDK (not the SDK): lets the project's code run; no network.
package com.facebook.ads;

/** What the listeners are told about: the banner, interstitial or native ad object. */
public interface Ad {
}
