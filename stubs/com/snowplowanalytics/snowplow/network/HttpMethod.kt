// Stand-in for the Snowplow tracker's HttpMethod (only the value the app uses).
package com.snowplowanalytics.snowplow.network

enum class HttpMethod { POST }
