// Stand-in for the Snowplow tracker's LogLevel (only the value the app uses).
package com.snowplowanalytics.snowplow.tracker

enum class LogLevel { OFF }
