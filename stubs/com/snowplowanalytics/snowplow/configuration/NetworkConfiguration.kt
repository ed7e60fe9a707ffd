// Stand-in for the Snowplow tracker's NetworkConfiguration: it holds the collector connection.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.OkHttpNetworkConnection

class NetworkConfiguration(val connection: OkHttpNetworkConnection)
