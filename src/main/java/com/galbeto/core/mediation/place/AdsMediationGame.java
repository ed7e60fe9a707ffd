/*
 * Lazily created singleton placement that reuses the feed place id and gives a null place name;
 * everything else is inherited from AdsMediationBase, and it takes no listener.
 */
package com.galbeto.core.mediation.place;

import com.galbeto.core.mediation.base.AdsMediationBase;

public class AdsMediationGame extends AdsMediationBase {
    @Override
    public String getPlaceId() {
        return Places.FEED.getId();
    }

    private static AdsMediationGame mInstance;


    private AdsMediationGame() {
    }

    @Override
    public String getPlaceNamed() {
        // Null rather than a tag, since this class sends no listener callbacks.
        return null;
    }

    public static AdsMediationGame getInstance() {
        if (mInstance == null) {
            mInstance = new AdsMediationGame();
        }
        return mInstance;
    }

}
