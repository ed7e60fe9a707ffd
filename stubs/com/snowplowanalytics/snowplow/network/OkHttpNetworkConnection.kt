// Stand-in for the Snowplow tracker's OkHttpNetworkConnection and its builder: the collector
// address, method, headers and emit timeout (seconds) that TrackerController sends with.
package com.snowplowanalytics.snowplow.network

import android.content.Context

class OkHttpNetworkConnection private constructor(
    val uri: String,
    val method: HttpMethod,
    val emitTimeout: Int,
    val requestHeaders: Map<String, String>
) {
    class OkHttpNetworkConnectionBuilder(private val uri: String, context: Context) {
        private var method = HttpMethod.POST
        private var emitTimeout = 30
        private var requestHeaders: Map<String, String> = emptyMap()

        fun method(method: HttpMethod) = apply { this.method = method }
        fun emitTimeout(seconds: Int) = apply { emitTimeout = seconds }
        fun requestHeaders(headers: Map<String, String>) = apply { requestHeaders = headers }
        fun build() = OkHttpNetworkConnection(uri, method, emitTimeout, requestHeaders)
    }
}
