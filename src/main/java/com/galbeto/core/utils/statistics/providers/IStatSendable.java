package com.galbeto.core.utils.statistics.providers;

import java.util.Map;

/**
 * Implementations report through getType which of the two trackers they wrap, so callers can tell
 * providers apart while using the same four send overloads.
 */
public interface IStatSendable {
    /**
     * Можно определить тип трекинга по одному из 2х возможных значений (Yandex/Snowplow)
     */
    enum STATS_PROVIDER {
        /**
         * Only these two providers exist; a new tracker needs a new constant here.
         */
        YA_METRICS,
        SNOW_PLOW
    }

    /**
     * возвращает тип используемого трекинга
     */
    STATS_PROVIDER getType();

    /**
     * Отправка события с названием
     *
     * @param event - название события
     */
    void send(final String event);

    /**
     * Отправка события с названием и меткой
     *
     * @param event - название события
     * @param label - метка события
     */
    void send(final String event, final String label);

    /**
     * Отправка события с названием, меткой, и значением
     *
     * @param event - название события
     * @param label - метка события
     * @param value - значения события
     */
    void send(final String event, final String label, final Map<String, Object> value);

    /**
     * Отправка события с названием и значением
     *
     * @param event - название события
     * @param value - значения события
     */
    void send(final String event, final Map<String, Object> value);


}
