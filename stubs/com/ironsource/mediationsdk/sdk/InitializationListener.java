// Local stand-in for the IronSource SDK (not the SDK): lets the project's code run; no network.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
