/*
 * Singleton placement that reuses the after-message place id and returns null as its place name,
 * so any lookup by name gets nothing from it. All loading and showing come from the base class.
 */
package com.galbeto.core.mediation.place;

import com.galbeto.core.mediation.base.AdsMediationBase;

public class AdsMediationConversation extends AdsMediationBase {

    private static AdsMediationConversation mInstance = null;

    @Override
    public String getPlaceId() {
        return Places.AFTER_MESSAGE.getId();
    }

    private AdsMediationConversation() {
    }

    public static AdsMediationConversation getInstance() {
        if (mInstance == null)
            mInstance = new AdsMediationConversation();
        return mInstance;
    }

    @Override
    public String getPlaceNamed() {
        return null;
    }
}
