package com.galbeto.core.utils;

import com.galbeto.core.utils.statistics.MetricaManager;
import com.galbeto.core.utils.statistics.providers.IStatSendable;
import com.milerix.data.AdUnit;

import java.util.HashMap;

/**
 * Reports ad errors to AppMetrica.
 */
public class AdvertLogHelper {

    /**
     * One "provider_error" event with the place, the unit's network and block, and the SDK's error.
     */
    public static void sendAdvertErrorsToMetrica(String placeId, AdUnit unit, String description, int code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("placement", placeId);
        if (unit != null) {
            params.put("provider_id", unit.getProviderId());
            params.put("block_id", unit.getAttributes().getBlock());
        }
        params.put("error_code", code);
        params.put("error_description", description);
        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "ADS_ERRORS", "provider_error", params);
    }
}
