/*
 * Singleton placement for an inline ad bar that works like the chat inline placement. init keeps
 * the host container and inflates a placeholder once, showPseudoView shows that placeholder, and
 * showAdvertByProvider puts the ad manager's view or the placeholder into the container. When no
 * ad view comes back, it marks the display as failed and reports the failure both as a Statistic
 * event and to metrics, then returns the error code. A successful load notifies the listener and
 * at once calls showAdvert with an empty fake place.
 */
package com.galbeto.core.mediation.place;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milerix.AdManager;
import com.galbeto.core.R;
import com.galbeto.core.mediation.base.AdsMediationBase;
import com.galbeto.core.mediation.base.OnAdStateListener;
import com.galbeto.core.ui.base.BaseActivity;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.Statistic;
import com.galbeto.core.utils.statistics.providers.IStatSendable;

import java.util.HashMap;

public class AdsInlineMediationFeed extends AdsMediationBase implements IMediationPlaceable{

    private static AdsInlineMediationFeed mInstance = null;
    private ViewGroup mContainer;
    private View mPseudoAdView;

    @Override
    public String getPlaceNamed() {
        return "inline_bottom_bar";
    }

    private OnAdStateListener mListener;

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return AdsMediationBase.Places.INLINE_BOTTOM.getId();
    }

    private AdsInlineMediationFeed() {

    }

    public static AdsInlineMediationFeed getInstance() {
        if (mInstance == null)
            mInstance = new AdsInlineMediationFeed();
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup container) {
        super.init(context, activity);
        this.mContainer = container;

        if (mPseudoAdView == null) {
            // Inflated with the container as layout parent but not attached, so its layout params
            // suit the container while it stays free to be added later; later init calls reuse it.
            mPseudoAdView = LayoutInflater.from(context).inflate(R.layout.fragment_inline_ad_placeholder, mContainer, false);
        }
    }

    @Override
    public void showPseudoView(Context context, ViewGroup parentContainer) {
        if (parentContainer == null) return;

        if (mPseudoAdView == null) {
            mPseudoAdView = LayoutInflater.from(context).inflate(R.layout.fragment_inline_ad_placeholder, parentContainer, false);
        }

        // Clearing the parent and then detaching the placeholder from any former parent avoids the
        // exception Android raises when adding a view that already has a parent.
        parentContainer.removeAllViews();
        if (mPseudoAdView.getParent() != null) ((ViewGroup) mPseudoAdView.getParent()).removeView(mPseudoAdView);
        parentContainer.addView(mPseudoAdView);
    }

    @Override
    public int showAdvertByProvider(String fakePlace) {

        // The container is null after destroy. The ad view is still requested, and whether it is
        // null alone picks the result.
        View adView = AdManager.Companion.getInstance().getAdView(this.getPlaceId(), mContainer);
        if (mContainer != null) {
            mContainer.removeAllViews();
            // the placeholder may still be in an earlier container or a pseudo view's parent
            if (adView == null && mPseudoAdView.getParent() != null) ((ViewGroup) mPseudoAdView.getParent()).removeView(mPseudoAdView);
            mContainer.addView(adView == null ? mPseudoAdView : adView);
        }

        if(adView == null) {
            // Unlike the chat placement, a failed show here also calls onDisplayFailed and sends a
            // Statistic event.
            this.onDisplayFailed();

            HashMap<String, String> data = new HashMap<>();
            data.put("name", "advert_view_error");
            // Both the numeric placement id and the string place id are sent. provider_id is added
            // only when the placement has a current provider, so a missing provider does not break
            // the event.
            data.put("placement_id", String.valueOf(this.getPlacement().getIntegerPlacement()));
            data.put("placement_string_real", this.getPlaceId());
            if(this.getPlacement().getCurrentProvider() != null)
                data.put("provider_id", String.valueOf(this.getPlacement().getCurrentProvider().getUnit().getProviderId()));
            Statistic.getInstance().addEventV3(data);

            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_preload_fail", getMetricaEventMap());
            return CODE_SHOW_ERROR;
        }

        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_ok", getMetricaEventMap());
        // onDisplayed receives the fake place passed to this method, unchanged.
        onDisplayed(fakePlace);

        return CODE_SHOW_SUCCESS;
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
        super.onSuccessLoad();

        if (this.mListener != null) {
            this.mListener.onSuccessLoad(this.getPlaceNamed());
        }

        // Показываем рекламу автоматически после успешной загрузки
        showAdvert("");
    }

    @Override
    public void destroy() {
        mContainer = null;
    }
}
