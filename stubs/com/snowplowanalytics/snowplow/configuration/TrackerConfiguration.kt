// Stand-in for the Snowplow tracker's TrackerConfiguration. The options are accepted and not used:
// the stand-in sends each event on its own, without encoding, contexts or autotracking.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.tracker.LogLevel

class TrackerConfiguration(val appId: String) {
    fun base64encoding(enabled: Boolean) = this
    fun sessionContext(enabled: Boolean) = this
    fun platformContext(enabled: Boolean) = this
    fun lifecycleAutotracking(enabled: Boolean) = this
    fun logLevel(level: LogLevel) = this
    fun screenViewAutotracking(enabled: Boolean) = this
    fun screenContext(enabled: Boolean) = this
    fun applicationContext(enabled: Boolean) = this
    fun exceptionAutotracking(enabled: Boolean) = this
    fun installAutotracking(enabled: Boolean) = this
    fun userAnonymisation(enabled: Boolean) = this
}
