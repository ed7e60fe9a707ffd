// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListener {

    void onAdImpression(InneractiveAdSpot spot);

    void onAdClicked(InneractiveAdSpot spot);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot spot);

    void onAdWillOpenExternalApp(InneractiveAdSpot spot);

    void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error);

    void onAdDismissed(InneractiveAdSpot spot);
}
