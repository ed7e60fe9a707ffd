// Stand-in for the Snowplow tracker's TimeMeasure: an amount of a time unit.
package com.snowplowanalytics.snowplow.util

import java.util.concurrent.TimeUnit

class TimeMeasure(val value: Long, val unit: TimeUnit)
