/*
 * Singleton placement for a full-screen ad after a message. It uses the same after-message place
 * id as the conversation placement but has its own name, fullscreen_after_message. It keeps no
 * container: init passes only the context and activity to the base class, showPseudoView and
 * destroy do nothing, and showAdvert simply defers to the base. Load success and failure reach the
 * optional listener after the base handlers run.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.ViewGroup;

import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;

public class AdsMediationFullScreenAfterMessage extends AdsMediationBase implements IMediationPlaceable {

    private static AdsMediationFullScreenAfterMessage mInstance = null;
    private OnAdStateListener mListener;

    @Override
    public String getPlaceId() {
        return Places.AFTER_MESSAGE.getId();
    }

    private AdsMediationFullScreenAfterMessage() {

    }

    public static AdsMediationFullScreenAfterMessage getInstance() {
        if (mInstance == null)
            mInstance = new AdsMediationFullScreenAfterMessage();
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup container) {
        super.init(context, activity);
    }

    @Override
    public String getPlaceNamed() {
        return "fullscreen_after_message";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        this.mListener = listener;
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
        // Unlike the inline placements, a successful load does not start a show here, so the
        // caller has to call showAdvert itself.
        super.onSuccessLoad();

        if (this.mListener != null) {
            this.mListener.onSuccessLoad(this.getPlaceNamed());
        }
    }

    @Override
    public int showAdvert(String fakePlace) {
        return super.showAdvert(fakePlace);
    }

    @Override
    public void destroy() {

    }
}
