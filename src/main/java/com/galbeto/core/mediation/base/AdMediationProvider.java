package com.galbeto.core.mediation.base;

import com.galbeto.core.mediation.place.AdsInlineMediationChat;
import com.galbeto.core.mediation.place.AdsInlineMediationFeed;
import com.galbeto.core.mediation.place.AdsMediationChatReward;
import com.galbeto.core.mediation.place.AdsMediationEventsReward;
import com.galbeto.core.mediation.place.AdsMediationFullScreenAfterMessage;
import com.galbeto.core.mediation.place.AdsMediationFullScreenFeed;
import com.galbeto.core.mediation.place.AdsMediationFullScreenFeedFake;
import com.galbeto.core.mediation.place.AdsMediationFullScreenProfile;
import com.galbeto.core.mediation.place.AdsMediationFullScreenTabNavigation;
import com.galbeto.core.mediation.place.AdsMediationNativeFeed;
import com.galbeto.core.mediation.place.AdsMediationStartChat;
import com.galbeto.core.mediation.place.AdsMediationSuperLikeReward;
import com.galbeto.core.mediation.place.IMediationPlaceable;
import com.milerix.AdManager;
import com.milerix.AdPlacement;
import com.milerix.AdStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the place for a placement id and passes the places' ad events on to the screens that
 * listen.
 */
public class AdMediationProvider {

    private static AdMediationProvider mInstance;

    private final List<AdEventsObservable> mObservers = new ArrayList<>();

    public static AdMediationProvider getInstance() {
        if (mInstance == null)
            mInstance = new AdMediationProvider();
        return mInstance;
    }

    /**
     * The place of a placement id of AdsMediationBase.Places or the test placement; null for an
     * unknown id. Each place is a singleton, so the same id always gives the same place.
     */
    public IMediationPlaceable getOrCreate(String placementId) {
        if (placementId == null)
            return null;
        if (placementId.equals(AdManager.FAKE_PLACE_ID))
            return AdsMediationFullScreenFeedFake.getInstance();
        switch (AdsMediationBase.Places.getById(placementId)) {
            case FEED_NATIVE:
                return AdsMediationNativeFeed.getInstance();
            case PROFILE:
                return AdsMediationFullScreenProfile.getInstance();
            case AFTER_MESSAGE:
                return AdsMediationFullScreenAfterMessage.getInstance();
            case TAB_NAVIGATION:
                return AdsMediationFullScreenTabNavigation.getInstance();
            case INLINE_BOTTOM:
                return AdsInlineMediationFeed.getInstance();
            case CHAT_REWARD:
                return AdsMediationChatReward.getInstance();
            case REWARD_EVENTS:
                return AdsMediationEventsReward.getInstance();
            case SUPER_LIKE_REWARD:
                return AdsMediationSuperLikeReward.getInstance();
            case START_CHAT:
                return AdsMediationStartChat.getInstance();
            case INLINE_NATIVE_CHAT:
                return AdsInlineMediationChat.getInstance();
            default:
                // getById falls back to FEED for an unknown id
                return placementId.equals(AdsMediationBase.Places.FEED.getId())
                        ? AdsMediationFullScreenFeed.getInstance() : null;
        }
    }

    /**
     * The place of the placement id while its placement is loading or loaded, else null: a closed
     * or failed placement can be loaded again.
     */
    public IMediationPlaceable checkIfExist(String placementId) {
        IMediationPlaceable place = getOrCreate(placementId);
        AdPlacement placement = place == null ? null : AdManager.Companion.getInstance().getPlacement(place.getPlaceId());
        if (placement == null || (placement.getCurrentStatus() != AdStatus.Loading && placement.getCurrentStatus() != AdStatus.Loaded))
            return null;
        return place;
    }

    public void registerObserver(AdEventsObservable observer) {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void unregisterObserver(AdEventsObservable observer) {
        mObservers.remove(observer);
    }

    public void sendEvent(String event, String placeId, String value) {
        for (AdEventsObservable observer : new ArrayList<>(mObservers)) {
            observer.notify(event, placeId, value);
        }
    }
}
