/*
 * Singleton placement for a rewarded ad in chat that leaves loading and showing to the base class
 * and only adds listener callbacks. init forwards the context and activity and ignores the
 * container. showPseudoView and destroy do nothing, because this placement keeps no view or
 * container. Load results reach the listener under the name chat-reward after the base handlers
 * have run.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationChatReward extends AdsMediationBase implements IMediationPlaceable{

    private static AdsMediationChatReward mInstance = null;
    private OnAdStateListener mListener;

    @Override
    public String getPlaceNamed() {
        return "chat-reward";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return AdsMediationBase.Places.CHAT_REWARD.getId();
    }

    private AdsMediationChatReward() {

    }

    public static AdsMediationChatReward getInstance() {
        if (mInstance == null)
            mInstance = new AdsMediationChatReward();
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
        // The base handler runs before the listener is told. With no listener set, a failure is
        // handled only by the base class.
        super.onErrorLoad();

        if (this.mListener != null) {
            this.mListener.onProviderFailed(this.getPlaceNamed());
        }
    }

    @Override
    public void onSuccessLoad() {
        super.onSuccessLoad();

        if (this.mListener != null) {
            this.mListener.onSuccessLoad(this.getPlaceNamed());
        }
    }

    @Override
    public void destroy() {

    }
}
