package com.galbeto.core.utils.statistics.providers;

import com.yandex.metrica.YandexMetrica;

import java.util.Collections;
import java.util.Map;

/**
 * AppMetrica events. The label and params are nested the same way SnowPlowProvider nests them,
 * so one event reads alike in both trackers: send("Tap", "open", {id: 1}) reports
 * "Tap" with {"open": {"id": 1}}. AppMetrica must be activated first (BaseApp.initAppMetrica).
 */
public class YaMetricsProvider implements IStatSendable {

    @Override
    public STATS_PROVIDER getType() {
        return STATS_PROVIDER.YA_METRICS;
    }

    @Override
    public void send(String event) {
        YandexMetrica.reportEvent(event);
    }

    @Override
    public void send(String event, String label) {
        YandexMetrica.reportEvent(event, Collections.<String, Object>singletonMap("action", label == null ? "empty" : label));
    }

    @Override
    public void send(String event, String label, Map<String, Object> value) {
        Object params = value == null ? Collections.emptyMap() : value;
        YandexMetrica.reportEvent(event, Collections.singletonMap(label == null ? "action" : label, params));
    }

    @Override
    public void send(String event, Map<String, Object> value) {
        YandexMetrica.reportEvent(event, value);
    }
}
