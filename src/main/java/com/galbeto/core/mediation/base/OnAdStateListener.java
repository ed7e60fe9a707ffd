package com.galbeto.core.mediation.base;

/**
 * What a place tells its screen about its load, with the place's name.
 */
public interface OnAdStateListener {
    void onSuccessLoad(String placeNamed);

    void onProviderFailed(String placeNamed);
}
