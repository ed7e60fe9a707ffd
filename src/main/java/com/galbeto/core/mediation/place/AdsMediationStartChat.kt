/*
 * Adapts the shared mediation base to the start-chat fullscreen placement by supplying its place
 * id and a fixed place name. It ignores the container, pseudo-view and destroy, and passes load
 * results to one optional listener after the base class has handled them. getInstance creates the
 * instance lazily and then returns the cached one.
 */
package com.galbeto.core.mediation.place

import android.content.Context
import android.view.ViewGroup
import com.galbeto.core.mediation.base.AdsMediationBase
import com.galbeto.core.mediation.base.OnAdStateListener
import com.galbeto.core.ui.base.BaseActivity

class AdsMediationStartChat : AdsMediationBase(), IMediationPlaceable {

    /**
     * Set through setAdStateListener. While it is null, load results reach only the base class.
     */
    private var mListener: OnAdStateListener? = null

    override fun getPlaceId(): String = AdsMediationBase.Places.START_CHAT.getId()

    override fun init(
        context: Context,
        activity: BaseActivity,
        container: ViewGroup
    ) {
        super.init(context, activity)
    }

    override fun setAdStateListener(
        listener: OnAdStateListener
    ) {
        mListener = listener
    }

    override fun getPlaceNamed(): String = "fullscreen_start_chat"

    override fun showPseudoView(context: Context?, container: ViewGroup?) = Unit

    /**
     * The base handler runs first, then the listener gets the fixed name rather than the numeric
     * place id.
     */
    override fun onErrorLoad() {
        super.onErrorLoad()
        mListener?.onProviderFailed(getPlaceNamed())
    }

    override fun onSuccessLoad() {
        super.onSuccessLoad()
        mListener?.onSuccessLoad(getPlaceNamed())
    }

    override fun destroy() = Unit

    override fun showAdvert(fakePlacementId: String): Int = super.showAdvert(fakePlacementId)

    companion object {
        @JvmStatic
        fun getInstance(): AdsMediationStartChat {
            if (mInstance == null) {
                mInstance = AdsMediationStartChat()
            }
            return mInstance ?: AdsMediationStartChat()
        }
        private var mInstance: AdsMediationStartChat? = null
    }
}
