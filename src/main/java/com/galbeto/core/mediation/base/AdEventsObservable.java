package com.galbeto.core.mediation.base;

/**
 * Hears the ad events that the places send through AdMediationProvider.sendEvent.
 */
public interface AdEventsObservable {
    void notify(String event, String placementId, String value);
}
