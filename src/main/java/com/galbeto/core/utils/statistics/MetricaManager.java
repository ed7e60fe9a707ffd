package com.galbeto.core.utils.statistics;

import com.galbeto.core.utils.statistics.providers.IStatSendable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each event to the tracker it names (AppMetrica or Snowplow). Providers are added by
 * BaseApp on a background thread while screens may already send, so the map is concurrent;
 * an event sent to a provider that is not added yet is dropped.
 */
public class MetricaManager {
    private static MetricaManager mInstance;

    private final Map<IStatSendable.STATS_PROVIDER, IStatSendable> mProviders = new ConcurrentHashMap<>();

    public static synchronized MetricaManager getInstance() {
        if (mInstance == null)
            mInstance = new MetricaManager();
        return mInstance;
    }

    public void addProvider(IStatSendable provider, IStatSendable.STATS_PROVIDER type) {
        mProviders.put(type, provider);
    }

    /**
     * An event without a named provider goes to every provider.
     */
    public void send(String event, String label) {
        for (IStatSendable provider : mProviders.values())
            provider.send(event, label);
    }

    public void send(IStatSendable.STATS_PROVIDER type, String event, String label) {
        IStatSendable provider = mProviders.get(type);
        if (provider != null)
            provider.send(event, label);
    }

    public void send(IStatSendable.STATS_PROVIDER type, String event, String label, Map<String, Object> params) {
        IStatSendable provider = mProviders.get(type);
        if (provider != null)
            provider.send(event, label, params);
    }
}
