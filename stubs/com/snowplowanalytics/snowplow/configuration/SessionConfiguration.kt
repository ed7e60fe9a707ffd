// Stand-in for the Snowplow tracker's SessionConfiguration. Accepted and not used: the stand-in
// keeps no session.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.util.TimeMeasure

class SessionConfiguration(val foregroundTimeout: TimeMeasure, val backgroundTimeout: TimeMeasure) {
    fun continueSessionOnRestart(enabled: Boolean) = this
}
