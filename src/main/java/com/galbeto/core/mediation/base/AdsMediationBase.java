/*
 * Connects one ad placement of the shared AdManager to app-side callbacks and to analytics. init
 * stores the context and activity, registers a provider status listener and a placement status
 * listener for getPlaceId(), and then starts loading. Each status is routed to the matching
 * AdsMediationListeners hook, which updates mCurrentState and sends Metrica, V3 and tracker
 * events. showAdvert records the attempt and refuses unless the placement is Loaded, then
 * delegates to showAdvertByProvider, which presents the ad and records the display. init must run
 * before showing, because presenting uses mActivity and the listeners are what drive the state.
 */
package com.galbeto.core.mediation.base;

import android.content.Context;
import android.util.Log;

import com.milerix.AdManager;
import com.milerix.AdPlacement;
import com.milerix.AdStatus;
import com.milerix.base.AdProvider;
import com.galbeto.core.providers.AdvertSettingsProvider;
import com.galbeto.core.ui.base.BaseActivity;
import com.galbeto.core.utils.AdvertLogHelper;
import com.galbeto.core.utils.PndTrackerEventKt;
import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.Statistic;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public abstract class AdsMediationBase implements AdsMediationListeners {

    /**
     * Lifecycle states of the adapter. In this class only ADVERT_LOADING, LOADED, LOADING_FAILED
     * and SHOWN are set, and getHumanReadableStatus turns a state into the status string sent with
     * show attempts.
     */
    public enum AdapterState {
        PROVIDER_INFO_LOADING(1),
        ADVERT_LOADING(2),
        LOADED(3),
        STOPPED(4),
        LOADING_FAILED(5),
        PROVIDER_INFO_LOADED(6),
        SHOWN(7),
        PLACEMENT_STOPPED(8),
        REWARDED(9);


        private int state;

        AdapterState(int state) {
            this.state = state;
        }
    }

    public static final int CODE_SHOW_ERROR = 0;
    public static final int CODE_SHOW_SUCCESS = 1;

    protected BaseActivity mActivity;
    protected Context mContext;


    /**
     * Null until the first setState call, which getHumanReadableStatus reports as "first_time".
     */
    private AdapterState mCurrentState;

    /**
     * Looked up from the manager on every call rather than cached, so each read reflects the
     * placement's current provider and status.
     */
    protected AdPlacement getPlacement() {
        return AdManager.Companion.getInstance().getPlacement(getPlaceId());
    }

    public void init(Context context, BaseActivity activity) {
        mContext = context;
        mActivity = activity;

        // Provider-level events: Loading starts the load bookkeeping, Failed sends
        // provider_load_fail plus the provider's error description and code. All other provider
        // statuses are ignored.
        AdManager.Companion.getInstance().addProviderStatusListener(getPlaceId(), (provider, status) -> {

            switch (status) {
                case Loading: {
                    onStartLoad();
                    break;
                }
                case Failed: {
                    MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_fail", getMetricaEventMap());
                    AdvertLogHelper.sendAdvertErrorsToMetrica(getPlaceId(), provider.getUnit(), status.getDescription(), status.getCode());
                    break;
                }
            }
            // The listener lambda must return a value for the manager's callback type, and the
            // result is not used here.
            return null;
        });

        // Placement-level events drive the rest of the lifecycle hooks and mirror loaded, failed,
        // opened and closed to the mediation provider as update_ad_status events.
        AdManager.Companion.getInstance().addPlaceStatusListener(getPlaceId(), (placement, status) -> {

            // the test placement forwards every status to the activity
            if (Objects.equals(getPlaceId(), AdManager.FAKE_PLACE_ID)) {
                activity.processFakeStatus(status);
            }


            switch (status) {
                case Loaded: {
                    onSuccessLoad();
                    AdMediationProvider.getInstance().sendEvent("update_ad_status", getPlaceId(), "loaded");
                    // The fake placement shows itself as soon as it loads, with an empty fakePlace
                    // so the real and requested place strings are both getPlaceId().
                    if (Objects.equals(getPlaceId(), AdManager.FAKE_PLACE_ID)) {
                        showAdvert("");
                    }
                    break;
                }
                case Failed:
                // Timeout is handled exactly like Failed.
                case Timeout: {
                    onErrorLoad();
                    // Passing getPlaceId() as the fake place gives it a non-null, non-empty value,
                    // so placement_string_real equals placement_string_requested in the error
                    // events.
                    reportErrors(getPlaceId());
                    AdMediationProvider.getInstance().sendEvent("update_ad_status", getPlaceId(), "failed");
                    break;
                }
                case Watched: {
                    onWatched();
                    break;
                }
                case Opening: {
                    onOpen();
                    break;
                }
                case Opened: {
                    onShown();
                    AdMediationProvider.getInstance().sendEvent("update_ad_status", getPlaceId(), "opened");
                    break;
                }
                case Clicked: {
                    onClicked(false);
                    break;
                }
                case Closed: {

                    onClose();
                    AdMediationProvider.getInstance().sendEvent("update_ad_status", getPlaceId(), "closed");
                    break;
                }
            }

            return null;
        });
        // Loading is requested only after both listeners are registered, so the Loading and Loaded
        // statuses of this load reach the hooks.
        AdManager.Companion.getInstance().load(activity, getPlaceId(), false, null);
    }

    public abstract String getPlaceId();

    public abstract String getPlaceNamed();

    public void setState(AdapterState state) {
        mCurrentState = state;
    }

    public String getHumanReadableState() {
        return getHumanReadableStatus(getState());
    }


    public AdapterState getState() {
        return mCurrentState;
    }

    public enum Places {
        FEED_NATIVE("meeting-feed-native"),
        FEED("fullscreen_feed"),
        PROFILE("fullscreen_profile"),
        AFTER_MESSAGE("fullscreen_after_message"),
        TAB_NAVIGATION("fullscreen_tab_navigation"),
        INLINE_BOTTOM("inline_page_bottom"),
        CHAT_REWARD("chat-reward"),
        REWARD_EVENTS("reward-events"),
        SUPER_LIKE_REWARD("super-like-reward"),
        START_CHAT("fullscreen_start_chat"),
        INLINE_NATIVE_CHAT("inline-nativ-chat");

        private String id;

        Places(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Unknown ids fall back to FEED rather than null. For example, a numeric place id "42"
         * maps to FEED, which onWatched treats as a fullscreen place and getLogText prints as
         * FEED.
         */
        public static Places getById(String id) {

            for (Places p : values()) {
                if (p.getId().equals(id))
                    return p;
            }
            return FEED;
        }


    }

    /**
     * PLACEMENT_STOPPED has no case, so it yields null, just like an unmatched status would.
     */
    protected String getHumanReadableStatus(AdapterState state) {
        if (state == null) {
            return "first_time";
        }
        String status = null;
        switch (state) {
            case LOADED: {
                status = "ad_loaded";
                break;
            }
            case ADVERT_LOADING: {
                status = "ad_loading";
                break;
            }
            case LOADING_FAILED: {
                status = "ad_error";
                break;
            }
            case PROVIDER_INFO_LOADED: {
                status = "providers_info_loaded";
                break;
            }
            case PROVIDER_INFO_LOADING: {
                status = "providers_info_loading";
                break;
            }
            case STOPPED: {
                status = "stopped";
                break;
            }
            case SHOWN: {
                status = "shown";
                break;
            }
            case REWARDED: {
                status = "rewarded";
                break;
            }
        }
        return status;
    }


    /**
     * Returns CODE_SHOW_ERROR or CODE_SHOW_SUCCESS. A null or empty fakePlace means the ad is
     * shown for its own place. For example, showAdvert("") on "fullscreen_feed" sends both
     * placement_string_real and placement_string_requested as "fullscreen_feed".
     */
    public int showAdvert(String fakePlace) {
        // The real place id is stored on the placement even when null or empty, and onDisplayed
        // and onErrorLoad read it back later.
        getPlacement().setRealPlaceId(fakePlace);
        HashMap<String, Object> metricaEventMap = getMetricaEventMap();
        if (fakePlace == null || fakePlace.isEmpty()) {
            metricaEventMap.put("placement_string_real", getPlaceId());
        } else {
            metricaEventMap.put("placement_string_real", fakePlace);
        }
        metricaEventMap.put("placement_string_requested", getPlaceId());

        metricaEventMap.put("status", getHumanReadableState());
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_try", metricaEventMap);
        HashMap<String, String> v3Data = new HashMap<>();
        v3Data.put("name", "advert_view_try");
        if (fakePlace == null || fakePlace.isEmpty()) {
            v3Data.put("placement_string_real", getPlaceId());
        } else {
            v3Data.put("placement_string_real", fakePlace);
        }
        v3Data.put("placement_string_requested", getPlaceId());
        // getIntegerPlacement can throw, in which case placement_id is simply left out of the
        // event.
        try {
            v3Data.put("placement_id", String.valueOf(getPlacement().getIntegerPlacement()));
        } catch (Exception ignored) {
        }
        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("provider_id", String.valueOf(getPlacement().getCurrentProvider().getUnit().getProviderId()));
        }
        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("block_id", getPlacement().getCurrentProvider().getUnit().getAttributes().getBlock());
        }
        Statistic.getInstance().addEventV3(v3Data);
        Log.i("==adv", "TRY SHOW ADVERT: " + getLogText());
        // The show attempt has already been logged. If the placement is not Loaded, the reason is
        // split into still Loading versus any other status, and nothing is presented.
        if (getPlacement().getCurrentStatus() != AdStatus.Loaded) {
            HashMap<String, Object> metricas = new HashMap<>();
            metricas.put("placement_id", getAdPlacementId(getPlaceId()));
            if (fakePlace == null || fakePlace.isEmpty()) {
                metricas.put("placement_string_real", getPlaceId());
            } else {
                metricas.put("placement_string_real", fakePlace);
            }
            metricas.put("placement_string_requested", getPlaceId());
            if (getPlacement().getCurrentStatus() == AdStatus.Loading)
                MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_cant_because_loading", metricas);
            else
                MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_cant_because_not_loading", metricas);
            Log.i("==adv", "TRY SHOW BUT NOT LOADED:" + getLogText());
            return CODE_SHOW_ERROR;
        }

        return showAdvertByProvider(fakePlace);
    }


    /**
     * Public and skips the Loaded check, so callers using it directly must ensure an ad is ready.
     * It fails only when the placement has no current provider.
     */
    public int showAdvertByProvider(String fakePlace) {
        getPlacement().setRealPlaceId(fakePlace);

        if (getPlacement().getCurrentProvider() == null)
            return CODE_SHOW_ERROR;
        // Native card units are rendered by the activity inside its feed, and all other units are
        // presented by the ad manager itself.
        if (getPlacement().getCurrentProvider().getUnit().isNativeCard())
            mActivity.presentFeedAd(getPlaceId());
        else
            AdManager.Companion.getInstance().present(mActivity, getPlaceId());


        HashMap<String, Object> metricaEventMap = getMetricaEventMap();
        if (fakePlace == null || fakePlace.isEmpty()) {
            metricaEventMap.put("placement_string_real", getPlaceId());
        } else {
            metricaEventMap.put("placement_string_real", fakePlace);
        }
        metricaEventMap.put("placement_string_requested", getPlaceId());
        // The success event and onDisplayed fire right after the present call, before any Opened
        // status arrives.
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_show_ok", metricaEventMap);
        onDisplayed(fakePlace);
        return CODE_SHOW_SUCCESS;
    }

    /**
     * fakePlace must be non-null because isEmpty is called on it directly. The only caller passes
     * getPlaceId().
     */
    private void reportErrors(String fakePlace) {
        HashMap<String, Object> metricaEventMap = getMetricaEventMap();
        if (fakePlace.isEmpty()) {
            metricaEventMap.put("placement_string_real", getPlaceId());
        } else {
            metricaEventMap.put("placement_string_real", fakePlace);
        }
        metricaEventMap.put("placement_string_requested", getPlaceId());
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_preload_fail", metricaEventMap);
        HashMap<String, String> v3Data = new HashMap<>();
        v3Data.put("name", "advert_view_error");
        if (fakePlace.isEmpty()) {
            v3Data.put("placement_string_real", getPlaceId());
        } else {
            v3Data.put("placement_string_real", fakePlace);
        }
        v3Data.put("placement_string_requested", getPlaceId());
        try {
            v3Data.put("placement_id", String.valueOf(getPlacement().getIntegerPlacement()));
        } catch (Exception ignored) {
        }
        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("provider_id", String.valueOf(getPlacement().getCurrentProvider().getUnit().getProviderId()));
        }
        Statistic.getInstance().addEventV3(v3Data);
    }

    /**
     * Records the display for the tracker and as a V3 advert_view event. placement_string_real
     * comes from the placement's stored real place id and falls back to getPlaceId() only when
     * that id is null.
     */
    protected void onDisplayed(String fakePlace) {
        getPlacement().setRealPlaceId(fakePlace);
        PndTrackerEventKt.adDisplayed(getPlacement(), getPlaceId());
        HashMap<String, String> v3Data = new HashMap<>();
        v3Data.put("name", "advert_view");
        try {
            v3Data.put("placement_id", String.valueOf(getPlacement().getIntegerPlacement()));
        } catch (Exception ignored) {
        }
        v3Data.put("placement_string_requested", getPlaceId());

        if (getPlacement().getRealPlaceId() != null)
            v3Data.put("placement_string_real", getPlacement().getRealPlaceId());
        else
            v3Data.put("placement_string_real", getPlaceId());

        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("block_id", getPlacement().getCurrentProvider().getUnit().getAttributes().getBlock());
        }
        Log.d("STAT_LOG", new Gson().toJson(v3Data));
        Statistic.getInstance().addEventV3(v3Data);
    }

    /**
     * Without a provider, this returns a short form with the placement status description. With a
     * provider, it returns block, provider, place id, numeric placement and the Places name, where
     * the numeric placement stays 0 if the lookup throws.
     */
    private String getLogText() {
        if (getPlacement().getCurrentProvider() == null) {
            return " place_id:" + getPlaceId() + " " + getPlacement().getCurrentStatus().getDescription();
        } else {
            AdProvider provider = getPlacement().getCurrentProvider();
            Integer placement = 0;
            try {
                placement = getPlacement().getIntegerPlacement();
            } catch (Exception ignored) {
            }
            return String.format(Locale.ENGLISH, "block_id: %s, provider_id: %s, place_id: %s (%s), place_string: %s",
                    provider.getUnit().getAttributes().getBlock(), provider.getUnit().getProviderId(), getPlaceId(),
                    placement, Places.getById(getPlaceId()).toString());
        }
    }

    @Override
    public void onStartLoad() {
        setState(AdapterState.ADVERT_LOADING);
        Statistic.getInstance().increment(1006);
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_start", getMetricaEventMap());
        Log.i("==adv", "START LOAD: " + getLogText());

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onOpen() {

    }


    @Override
    public void onSuccessLoad() {
        // Besides the state change, this sends three Metrica events: preload ok with the placement
        // id, provider load ok, and load time in milliseconds since loading began.
        setState(AdapterState.LOADED);
        PndTrackerEventKt.adLoaded(getPlacement());
        Statistic.getInstance().increment(1009);
        HashMap<String, Object> metricas = new HashMap<>();
        metricas.put("placement_id", getAdPlacementId(getPlaceId()));
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "placement_preload_ok", metricas);
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_ok", getMetricaEventMap());
        HashMap<String, Object> metricaEventMap = getMetricaEventMap();
        metricaEventMap.put("duration", getPlacement().getTimeSinceLoadingMills());
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_time_on_success", metricaEventMap);
        Log.i("==adv", "ADVERT LOADED: " + getLogText());
    }

    @Override
    public void onErrorLoad() {
        setState(AdapterState.LOADING_FAILED);
        HashMap<String, String> v3Data = new HashMap<>();
        v3Data.put("name", "advert_error");
        v3Data.put("placement_string_requested", getPlaceId());
        if (getPlacement().getRealPlaceId() != null) {
            v3Data.put("placement_string_real", getPlacement().getRealPlaceId());
        } else {
            v3Data.put("placement_string_real", getPlaceId());
        }
        try {
            v3Data.put("placement_id", String.valueOf(getPlacement().getIntegerPlacement()));
        } catch (Exception ignored) {
        }
        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("provider_id", String.valueOf(getPlacement().getCurrentProvider().getUnit().getProviderId()));
        }
        if (getPlacement().getCurrentProvider() != null) {
            v3Data.put("block_id", getPlacement().getCurrentProvider().getUnit().getAttributes().getBlock());
        }
        Statistic.getInstance().addEventV3(v3Data);
        Statistic.getInstance().increment(1007);
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_fail", getMetricaEventMap());
        HashMap<String, Object> metricaEventMap = getMetricaEventMap();
        metricaEventMap.put("duration", getPlacement().getTimeSinceLoadingMills());
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "provider_load_time_on_fail", metricaEventMap);
        Log.i("==adv", "ERROR LOADING: " + getLogText());


    }

    @Override
    public void onShown() {
        Log.i("==adv", "ADVERT SHOWN: " + getLogText());
        setState(AdapterState.SHOWN);

    }


    /**
     * Only tracks the suppressed intent. Unlike logIntent, it does not mark the placement or
     * notify the manager.
     */
    public void logIntentSuppressed(String realPlaceId) {
        PndTrackerEventKt.adSuppressedIntent(getPlacement(), getAdPlacementId(realPlaceId));
    }

    /**
     * Marks the intent on the placement, then reports it to the manager and the tracker with the
     * resolved numeric id of the requested place.
     */
    public void logIntent(String realPlaceId) {
        getPlacement().trackIntent();
        AdManager.Companion.getInstance().logIntent(getPlaceId(), getAdPlacementId(realPlaceId));
        PndTrackerEventKt.adIntent(getPlacement(), getAdPlacementId(realPlaceId));
    }

    // resolves the numeric placement id: the requested place first, then this adapter's place,
    // falling back to parsing the place id itself
    private Integer getAdPlacementId(String realPlaceId) {
        Integer placeId;
        // The fake placement always resolves to this fixed id, before any map lookup.
        if (Objects.equals(getPlaceId(), AdManager.FAKE_PLACE_ID)) {
            return -666;
        }

        // A realPlaceId is used only if it is non-empty and present in the placements map.
        // Otherwise the lookup uses this adapter's own place id.
        if (realPlaceId != null && !realPlaceId.isEmpty() && AdvertSettingsProvider.getInstance().getPlacementsMap().get(realPlaceId) != null) {
            placeId = AdvertSettingsProvider.getInstance().getPlacementsMap().get(realPlaceId);
        } else if (AdvertSettingsProvider.getInstance().getPlacementsMap().get(getPlaceId()) == null) {
            // If the place id is missing from the map but numeric, that number is used, so "12"
            // resolves to 12. If it is non-numeric, such as "fullscreen_feed",
            // NO_PLACE_IN_PLACEMENT_MAP is sent and -1 is returned.
            try {
                placeId = Integer.valueOf(getPlaceId());
            } catch (Exception e) {
                HashMap<String, Object> metricas = new HashMap<>();
                metricas.put("placement", realPlaceId);
                MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.SNOW_PLOW, "ADS_NEW", "NO_PLACE_IN_PLACEMENT_MAP", metricas);
                placeId = -1;
            }

        } else {
            placeId = AdvertSettingsProvider.getInstance().getPlacementsMap().get(getPlaceId());
        }
        return placeId;
    }


    @Override
    public void onWatched() {
        // Every watch is tracked. Impression data is sent only for the five fullscreen places,
        // which also covers any unknown id because getById falls back to FEED.
        PndTrackerEventKt.adWatched(getPlacement(), getPlaceId());
        Places place = Places.getById(getPlaceId());
        if (place == Places.FEED || place == Places.PROFILE || place == Places.AFTER_MESSAGE || place == Places.START_CHAT || place == Places.TAB_NAVIGATION) {
            Statistic.getInstance().addEventV3(PndTrackerEventKt.getStatsEvent("ad_impression_data", getPlacement(), getPlaceId()));
        }
    }

    @Override
    public void onClicked(boolean isBottomButtonClick) {
        PndTrackerEventKt.adClicked(getPlacement(), getPlaceId());
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_NEW", "click_on_ad", getMetricaEventMap());
    }

    @Override
    public void onDisplayFailed() {
        PndTrackerEventKt.adLoadFailed(getPlacement());
    }

    /**
     * A new map is built on each call, so callers can add keys without affecting other events. The
     * provider and block ids are included only while the placement has a current provider.
     */
    protected HashMap<String, Object> getMetricaEventMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("placement_id", getAdPlacementId(getPlaceId()));
        if (getPlacement().getCurrentProvider() != null) {
            result.put("provider_id", getPlacement().getCurrentProvider().getUnit().getProviderId());
            result.put("block_id", getPlacement().getCurrentProvider().getUnit().getAttributes().getBlock());
        }

        return result;
    }

}
