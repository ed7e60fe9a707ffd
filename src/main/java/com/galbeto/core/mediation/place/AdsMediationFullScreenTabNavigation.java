/*
 * Full-screen advert placement for the tab navigation place, held as one lazily created instance
 * from getInstance. After init, ads are shown through the base class via showAdvert. Load outcomes
 * first go through the base handling and are then passed to an optional OnAdStateListener with the
 * tag "fullscreen_tab_navigation".
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationFullScreenTabNavigation extends AdsMediationBase implements IMediationPlaceable {
    @Override
    public String getPlaceId() {
        return Places.TAB_NAVIGATION.getId();
    }

    private static AdsMediationFullScreenTabNavigation mInstance;
    /**
     * Single listener slot; each setAdStateListener call replaces the last, and null stops
     * callbacks.
     */
    private OnAdStateListener mListener;


    private AdsMediationFullScreenTabNavigation() {
    }

    @Override
    public String getPlaceNamed() {
        return "fullscreen_tab_navigation";
    }

    public static AdsMediationFullScreenTabNavigation getInstance() {
        if (mInstance == null) {
            // Built on first use and reused, so every caller shares the listener and base state.
            mInstance = new AdsMediationFullScreenTabNavigation();
        }
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup viewGroup) {
        // Ignores the view group and forwards only the context and activity.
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
        // Base handling runs before the listener hears of the failure via onProviderFailed.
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
        // Pure delegation; the int result is whatever the base class returns for this id.
        return super.showAdvert(placementId);
    }

    @Override
    public void showPseudoView(Context context, ViewGroup viewGroup) {

    }


}
