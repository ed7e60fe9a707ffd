// Stand-in for the Snowplow tracker's TrackerController: track() posts the event's self-describing
// JSON ({"schema": .., "data": ..}) to the configured collector with the configured method and
// headers, one request per event, without retry; a failure is logged.
package com.snowplowanalytics.snowplow.controller

import android.util.Log
import com.google.gson.Gson
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.event.SelfDescribing
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class TrackerController internal constructor(
    private val namespace: String,
    private val network: NetworkConfiguration
) {
    private val client = OkHttpClient.Builder()
        .callTimeout(network.connection.emitTimeout.toLong(), TimeUnit.SECONDS)
        .build()

    fun track(event: SelfDescribing) {
        // The real tracker does not post this JSON bare: it wraps the event as unstruct_event
        // inside a payload_data batch with generated fields such as an event id and timestamps.
        val json = Gson().toJson(mapOf("schema" to event.eventData.schema, "data" to event.eventData.data))
        val connection = network.connection
        val request = Request.Builder()
            .url(connection.uri)
            .method(connection.method.name, json.toRequestBody("application/json; charset=utf-8".toMediaType()))
        connection.requestHeaders.forEach { (name, value) -> request.header(name, value) }
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w("Snowplow", "$namespace: event not sent", e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) Log.w("Snowplow", "$namespace: collector answered ${it.code}")
                }
            }
        })
    }
}
