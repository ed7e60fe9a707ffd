/*
 * Rewarded advert placement for the super-like place, held as one lazily created instance. After
 * init, which sets up the base class with a context and activity, ads are shown through the
 * inherited showAdvert. Load success or failure is handled by the base class and then reported to
 * an optional OnAdStateListener, tagged "super-like-reward".
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationSuperLikeReward extends AdsMediationBase implements IMediationPlaceable {
    private static AdsMediationSuperLikeReward mInstance;
    /**
     * Replaced on each setAdStateListener call; null means no callbacks.
     */
    private OnAdStateListener mListener;

    private AdsMediationSuperLikeReward() {
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup viewGroup) {
        // Only the context and activity reach the base init; the view group is unused.
        super.init(context, activity);
    }


    public static AdsMediationSuperLikeReward getInstance() {
        if (mInstance == null) {
            // Later calls reuse this object, so its listener persists between screens.
            mInstance = new AdsMediationSuperLikeReward();
        }
        return mInstance;
    }

    @Override
    public String getPlaceNamed() {
        return "super-like-reward";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return Places.SUPER_LIKE_REWARD.getId();
    }

    @Override
    public void onSuccessLoad() {
        super.onSuccessLoad();
        if (mListener != null) {
            mListener.onSuccessLoad(getPlaceNamed());
        }

    }

    public void onErrorLoad() {
        // The base class handles the failure first, then the listener gets onProviderFailed.
        super.onErrorLoad();
        if (mListener != null) {
            mListener.onProviderFailed(getPlaceNamed());
        }
    }

    @Override
    public void destroy() {
    }


    @Override
    public void showPseudoView(Context context, ViewGroup viewGroup) {

    }
}
