/*
 * Singleton placement for the fake feed place id that picks a show path from the current
 * provider's unit. Inline units go into a host container the way the inline placements do,
 * native-card units go to the activity's presentFeedAd, and other units go to the ad manager's
 * present call. init keeps the container and inflates a placeholder once, and destroy releases
 * both so the next init inflates a fresh placeholder. Each path reports to metrics and calls
 * onDisplayed on success. A successful load shows nothing by itself.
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

public class AdsMediationFullScreenFeedFake extends AdsMediationBase implements IMediationPlaceable {

    private static AdsMediationFullScreenFeedFake mInstance = null;

    private ViewGroup mContainer;
    private View      mPseudoAdView;
    private OnAdStateListener mListener;

    @Override
    public String getPlaceNamed() {
        return "fullscreen_feed_fake";
    }

    @Override
    public void setAdStateListener(OnAdStateListener listener) {
        this.mListener = listener;
    }

    @Override
    public String getPlaceId() {
        return AdManager.FAKE_PLACE_ID;
    }

    private AdsMediationFullScreenFeedFake() {

    }

    public static AdsMediationFullScreenFeedFake getInstance() {
        if (mInstance == null)
            mInstance = new AdsMediationFullScreenFeedFake();
        return mInstance;
    }

    @Override
    public void init(Context context, BaseActivity activity, ViewGroup container) {
        super.init(context, activity);
        this.mContainer = container;

        if (mPseudoAdView == null) {
            mPseudoAdView = LayoutInflater.from(context).inflate(R.layout.fragment_inline_ad_placeholder, mContainer, false);
        }
    }

    @Override
    public void showPseudoView(Context context, ViewGroup parentContainer) {

    }

    @Override
    public int showAdvertByProvider(String fakePlace) {

        // Without a current provider there is no unit to choose a path from, so the call returns
        // the error code before any view or metrics work and without calling onDisplayFailed.
        if (this.getPlacement().getCurrentProvider() == null) {
            return CODE_SHOW_ERROR;
        }

        // Inline is tested first, so a unit that reports both inline and native card takes the
        // inline path.
        if (this.getPlacement().getCurrentProvider().getUnit().isInline()) {
            return showInlineAdvert(fakePlace);
        }

        if (this.getPlacement().getCurrentProvider().getUnit().isNativeCard()) {
            this.mActivity.presentFeedAd(this.getPlaceId());
        } else {
            AdManager.Companion.getInstance().present(this.mActivity, this.getPlaceId());
        }

        // Both non-inline paths count as shown once their call returns; no ad view is checked, and
        // success is reported from here on.
        HashMap<String, Object> data = this.getMetricaEventMap();
        // fakePlace must not be null here, because isEmpty is called on it. For example, ""
        // reports getPlaceId() as both the real and the requested place, while a non-empty value
        // is reported as the real place and getPlaceId() as the requested one.
        if (!fakePlace.isEmpty()) {
            data.put("placement_string_real", fakePlace);
        } else {
            data.put("placement_string_real", this.getPlaceId());
        }

        data.put("placement_string_requested", this.getPlaceId());

        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_ok", data);

        this.onDisplayed(fakePlace);
        return CODE_SHOW_SUCCESS;
    }

    /**
     * Public, so it can be reached without the provider checks in showAdvertByProvider; it returns
     * the same result codes.
     */
    public int showInlineAdvert(String fakePlace) {
        // The container is null after destroy, and then only the result code and the events come
        // out.
        View adView = AdManager.Companion.getInstance().getAdView(this.getPlaceId(), mContainer);
        if (this.mContainer != null) {
            this.mContainer.removeAllViews();
            // the placeholder may still be in an earlier screen's container
            if (adView == null && mPseudoAdView.getParent() != null) ((ViewGroup) mPseudoAdView.getParent()).removeView(mPseudoAdView);
            this.mContainer.addView(adView == null ? mPseudoAdView : adView);
        }

        if (adView == null) {
            this.onDisplayFailed();

            HashMap<String, String> data = new HashMap<>();
            // This is the same failure event as the inline feed placement: the numeric placement
            // id, the string place id, and the provider id when one is set.
            data.put("name", "advert_view_error");
            data.put("placement_id", String.valueOf(this.getPlacement().getIntegerPlacement()));
            data.put("placement_string_real", this.getPlaceId());
            // The check is needed here because a direct call to this public method reaches it
            // without any earlier provider check.
            if (this.getPlacement().getCurrentProvider() != null)
                data.put("provider_id", String.valueOf(this.getPlacement().getCurrentProvider().getUnit().getProviderId()));
            Statistic.getInstance().addEventV3(data);

            MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_preload_fail", this.getMetricaEventMap());
            return CODE_SHOW_ERROR;
        }

        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_ok", this.getMetricaEventMap());
        this.onDisplayed(fakePlace);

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
        // Success only informs the listener; no show is started, so the caller must call
        // showAdvert.
        super.onSuccessLoad();

        if (this.mListener != null) {
            this.mListener.onSuccessLoad(this.getPlaceNamed());
        }

    }

    @Override
    public int showAdvert(String fakePlace) {
        return super.showAdvert(fakePlace);
    }

    /**
     * The container and the placeholder (inflated from the screen) are released; the next init
     * sets them again.
     */
    @Override
    public void destroy() {
        mContainer = null;
        mPseudoAdView = null;
    }
}
