package com.galbeto.core.utils.statistics.providers

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.event.SelfDescribing
import com.snowplowanalytics.snowplow.payload.SelfDescribingJson
import java.util.Locale

class SnowPlowProvider: IStatSendable {

    private val gson = Gson()

    override fun send(eventName: String?) {
        // A null name is still tracked, sent as an empty string.
        sendEvent(eventName ?: "")
    }


    override fun send(eventName: String?, eventAction: String?) {
        // A null action is sent as "empty" under the "action" key.
        sendEvent(eventName ?: "", mapOf("action" to (eventAction ?: "empty")))
    }


    override fun send(eventName: String?, params: Map<String, Any>?) {
        sendEvent(eventName ?: "", params)
    }


    override fun send(eventName: String?, eventAction: String?, params: Map<String, Any>?) {
        // The action becomes the key that wraps params. For example, send("Tap", "open",
        // mapOf("id" to 1)) sends properties {"open": {"id": 1}}. A null action falls back to
        // "action" and null params to an empty map.
        sendEvent(eventName ?: "", mapOf((eventAction ?: "action") to (params ?: mapOf())))
    }

    override fun getType(): IStatSendable.STATS_PROVIDER = IStatSendable.STATS_PROVIDER.SNOW_PLOW

    private fun sendEvent(eventName: String, properties: Map<String, Any?>? = null) {
        // String values holding JSON are expanded into nested maps or lists. A result that is not
        // a map, such as from null properties, becomes null.
        val sanitizedProperties = sanitizeJsonValuesWithGson(properties) as? Map<*, *>

        // SnowPlow expects a SelfDescribingJson where the map has two keys:
        // "schema" and "data". "data" value should be a map of the actual event data.
        val event = SelfDescribing(
            SelfDescribingJson(
                "iglu:cc.pelnevan.rplogs/custom_event/jsonschema/1-0-0",
                mapOf(
                    "name" to eventName.toSnakeCase(),
                    "properties" to sanitizedProperties
                )
            )
        )

        // With no default tracker, the event is dropped without an error.
        Snowplow.getDefaultTracker()?.track(event = event)
    }

    /** Recursively normalize JSON-like structures using Gson for robust parsing,
     * but ALWAYS return plain Java Map/List (not Gson's LinkedTreeMap).
     */
    private fun sanitizeJsonValuesWithGson(value: Any?): Any? {
        return when (value) {
            is String -> {
                // A JSON array fails this map parse and falls through to the list parse. A plain
                // non-JSON string fails both and is kept as is.
                try {
                    // Try to parse to Map<String, Any?>
                    val mapType = object : TypeToken<Map<String, Any?>>() {}.type
                    // An empty or blank string parses to null: it is kept as is.
                    val parsedMap: Map<String, Any?> = gson.fromJson(value, mapType) ?: return value
                    // Recursing expands JSON strings nested inside the parsed map.
                    sanitizeJsonValuesWithGson(parsedMap)
                } catch (e: Exception) {
                    try {
                        // Fallback: try parse to List<Any?>
                        val listType = object : TypeToken<MutableList<Any?>>() {}.type
                        val parsedList: MutableList<Any?>? = gson.fromJson(value, listType)
                        sanitizeJsonValuesWithGson(parsedList)
                    } catch (e2: Exception) {
                        value
                    }
                }
            }
            is Map<*, *> -> {
                // Build a LinkedHashMap (not gson LinkedTreeMap) while recursing
                value.entries.associate { (k, v) ->
                    k.toString() to sanitizeJsonValuesWithGson(v)
                }
            }
            is List<*> -> {
                // Build a Java ArrayList while recursing
                value.map { sanitizeJsonValuesWithGson(it) }
            }
            else -> value
        }
    }

    /**
     * Convert camelCase, TitleCase, spaces, or hyphens to snake_case.
     * Collapses multiple underscores and lowercases the result.
     */
    private fun String.toSnakeCase(): String =
        this
            .replace(Regex("([a-z])([A-Z])"), "$1_$2")
            .replace(Regex("[\\s-]+"), "_")
            .replace(Regex("_{2,}"), "_")
            .lowercase(Locale.ROOT)

}
