/*
 * Full-screen advert placement for the profile place, kept as a single lazily created instance.
 * Callers get it through getInstance, call init, may register an OnAdStateListener, and then show
 * ads through showAdvert, which the base class handles. Load results reported to this object run
 * the base handling first and are then forwarded to the listener, tagged with the place name.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationFullScreenProfile extends AdsMediationBase implements IMediationPlaceable {
    @Override
    public String getPlaceId() {
        // Same place id as AdsMediationProfile; only the name passed to listeners tells the two
        // apart.
        return Places.PROFILE.getId();
    }

    private static AdsMediationFullScreenProfile mInstance;
    /**
     * Kept by the singleton until replaced; while null, load results go to the base class only.
     */
    private OnAdStateListener mListener;


    private AdsMediationFullScreenProfile() {
    }

    @Override
    public String getPlaceNamed() {
        return "fullscreen_profile";
    }

    public static AdsMediationFullScreenProfile getInstance() {
        if (mInstance == null) {
            // Created on the first call; later calls get the same object, so listener and base
            // state carry over.
            mInstance = new AdsMediationFullScreenProfile();
        }
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup viewGroup) {
        // The view group is dropped; setup uses the base two-argument init.
        super.init(context, activity);
    }


    public void setAdStateListener(OnAdStateListener listener) {
        mListener = listener;
    }

    @Override
    public void onSuccessLoad() {
        super.onSuccessLoad();
        if (mListener != null) {
            mListener.onSuccessLoad(getPlaceNamed());
        }
    }

    public void onErrorLoad() {
        // Not marked @Override, but it relies on the base class having onErrorLoad.
        super.onErrorLoad();
        if (mListener != null) {
            mListener.onProviderFailed(getPlaceNamed());
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public int showAdvert(String placementId) {
        return super.showAdvert(placementId);
    }

    @Override
    public void showPseudoView(Context context, ViewGroup viewGroup) {

    }


}
