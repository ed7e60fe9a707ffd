/*
 * Contract shared by the placement singletons: two init forms, a place id and name, listener
 * registration, showing an ad, teardown and a placeholder view.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public interface IMediationPlaceable {
    void init(Context context, BaseActivity activity);

    /**
     * The placements shown implement this form by calling the two-argument init and dropping the
     * view group.
     */
    void init(Context context, BaseActivity activity, ViewGroup viewGroup);

    String getPlaceNamed();

    void setAdStateListener(OnAdStateListener listener);

    String getPlaceId();

    /**
     * In the placements shown, the returned int comes from AdsMediationBase.
     */
    int showAdvert(String placeId);

    void destroy();

    void showPseudoView(Context context, ViewGroup viewGroup);
}
