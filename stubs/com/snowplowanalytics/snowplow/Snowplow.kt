// Stand-in for the Snowplow Android tracker's entry point (only 1.x is served, without these
// classes). Written from the app's calls: createTracker keeps the configuration, getDefaultTracker
// returns the tracker made from it.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    @Volatile
    private var defaultTracker: TrackerController? = null

    // The last tracker created is the default one, as the app creates a single tracker.
    @JvmStatic
    fun createTracker(
        context: Context,
        namespace: String,
        network: NetworkConfiguration,
        tracker: TrackerConfiguration,
        session: SessionConfiguration
    ): TrackerController {
        val controller = TrackerController(namespace, network)
        defaultTracker = controller
        return controller
    }

    @JvmStatic
    fun getDefaultTracker(): TrackerController? = defaultTracker
}
