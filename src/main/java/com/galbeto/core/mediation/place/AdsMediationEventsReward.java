/*
 * Singleton placement for a rewarded ad on the events place that leaves loading and showing to the
 * base class and adds only listener callbacks. init passes the context and activity on and ignores
 * the container. showPseudoView and destroy are empty, because no view or container is kept. Load
 * results reach the listener under the name reward-events.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationEventsReward extends AdsMediationBase implements IMediationPlaceable {

    private static AdsMediationEventsReward mInstance = null;
    private OnAdStateListener mListener;

    @Override
    public String getPlaceNamed() {
        return "reward-events";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return AdsMediationBase.Places.REWARD_EVENTS.getId();
    }

    private AdsMediationEventsReward() {

    }

    public static AdsMediationEventsReward getInstance() {
        if (mInstance == null)
            mInstance = new AdsMediationEventsReward();
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup container) {
        super.init(context, activity);
    }

    @Override
    public void showPseudoView(Context context, ViewGroup parentContainer) {

    }

    @Override
    public void onErrorLoad() {
        super.onErrorLoad();

        if (this.mListener != null) {
            this.mListener.onProviderFailed(this.getPlaceNamed());
        }
    }

    @Override
    public void onSuccessLoad() {
        // The base handler runs first; a null listener means the result is handled only by the
        // base class.
        super.onSuccessLoad();

        if (this.mListener != null) {
            this.mListener.onSuccessLoad(this.getPlaceNamed());
        }
    }

    @Override
    public void destroy() {

    }
}
