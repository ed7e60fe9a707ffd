/*
 * Lazily created singleton placement for the profile place id with a null place name and no
 * listener; all ad behaviour comes from AdsMediationBase.
 */
package com.galbeto.core.mediation.place;

import com.galbeto.core.mediation.base.AdsMediationBase;

public class AdsMediationProfile extends AdsMediationBase {

    @Override
    public String getPlaceId() {
        // Shares this id with AdsMediationFullScreenProfile.
        return Places.PROFILE.getId();
    }

    private static AdsMediationProfile mInstance;


    private AdsMediationProfile() {
    }

    @Override
    public String getPlaceNamed() {
        return null;
    }

    public static AdsMediationProfile getInstance() {
        if (mInstance == null) {
            mInstance = new AdsMediationProfile();
        }
        return mInstance;
    }

}
