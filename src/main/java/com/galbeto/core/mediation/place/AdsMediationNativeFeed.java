/*
 * Native advert placement for the native feed place, held as one lazily created instance. init
 * sets up the base class with a context and activity, and showAdvert is inherited unchanged. Each
 * load result is handled by the base class first and then passed to an optional OnAdStateListener
 * tagged "feed-native".
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationNativeFeed extends AdsMediationBase implements IMediationPlaceable {
    private static AdsMediationNativeFeed mInstance;
    /**
     * Only one listener at a time; a later registration overwrites the earlier one.
     */
    private OnAdStateListener mListener;

    @Override
    public String getPlaceNamed() {
        return "feed-native";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return Places.FEED_NATIVE.getId();
    }

    private AdsMediationNativeFeed() {
    }

    public static AdsMediationNativeFeed getInstance() {
        if (mInstance == null) {
            // The first call creates the instance; all later calls share it.
            mInstance = new AdsMediationNativeFeed();
        }
        return mInstance;
    }


    @Override
    public void init(Context context, BaseActivity activity, ViewGroup viewGroup) {
        // The view group is not passed on, so nothing is attached to it here.
        super.init(context, activity);
    }


    @Override
    public void onSuccessLoad() {
        super.onSuccessLoad();
        if (mListener != null) {
            mListener.onSuccessLoad(getPlaceNamed());
        }
    }

    public void onErrorLoad() {
        // Failure reaches the listener as onProviderFailed, after the base class has handled it.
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
