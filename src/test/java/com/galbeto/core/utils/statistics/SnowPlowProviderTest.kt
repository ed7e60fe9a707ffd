/*
 * Sends one event through SnowPlowProvider to a Snowplow tracker whose collector is a local
 * MockWebServer. It then reads the collector's request body to check two things: the event name is
 * snake-cased, and property values that parse as JSON are nested as JSON. The tracker is created
 * in @Before, before the provider is used, and the server holds one queued empty response for the
 * single request.
 */
package com.galbeto.core.utils.statistics

import com.galbeto.core.utils.statistics.providers.SnowPlowProvider
import com.google.gson.JsonParser
import com.snowplowanalytics.snowplow.Snowplow
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.network.OkHttpNetworkConnection
import com.snowplowanalytics.snowplow.util.TimeMeasure
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SnowPlowProviderTest {
    private val collector = MockWebServer()

    @Before
    fun startCollector() {
        // The response is queued before start(), and it answers the one collector request.
        collector.enqueue(MockResponse())
        collector.start()
        val context = RuntimeEnvironment.getApplication()
        val connection = OkHttpNetworkConnection.OkHttpNetworkConnectionBuilder(collector.url("/collect").toString(), context).build()
        val minutes = TimeMeasure(15, TimeUnit.MINUTES)
        // Namespace "test" and app id "app". The same 15-minute timeout is used for foreground and
        // background sessions.
        Snowplow.createTracker(context, "test", NetworkConfiguration(connection), TrackerConfiguration("app"), SessionConfiguration(minutes, minutes))
    }

    @After
    fun stopCollector() = collector.shutdown()

    @Test
    fun jsonStringsAreExpandedAndTheNameSnakeCased() {
        // "AdsNew placement-showOk" becomes "ads_new_placement_show_ok": spaces and hyphens become
        // underscores, a capital inside a word gets an underscore before it, and all is
        // lowercased. The label "open" becomes the key that holds the map under properties.
        SnowPlowProvider().send("AdsNew placement-showOk", "open", mapOf(
            "unit" to "{\"id\":7,\"tags\":\"[\\\"a\\\"]\"}",
            "list" to "[1,2]",
            "text" to "not json"
        ))

        // takeRequest waits up to 5 s and returns null if nothing arrives, and !! then fails the
        // test.
        val body = JsonParser.parseString(collector.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()).asJsonObject
        val data = body.getAsJsonObject("data")
        assertEquals("ads_new_placement_show_ok", data.get("name").asString)
        val open = data.getAsJsonObject("properties").getAsJsonObject("open")
        assertEquals(7, open.getAsJsonObject("unit").get("id").asInt)
        // a JSON string inside a JSON string is expanded too
        assertEquals("a", open.getAsJsonObject("unit").getAsJsonArray("tags")[0].asString)
        assertEquals(2, open.getAsJsonArray("list")[1].asInt)
        // A value that does not parse as JSON stays a plain string.
        assertEquals("not json", open.get("text").asString)
    }
}
