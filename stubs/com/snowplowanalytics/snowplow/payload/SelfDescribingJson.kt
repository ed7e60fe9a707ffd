// Stand-in for the Snowplow tracker's SelfDescribingJson: an Iglu schema and its data.
package com.snowplowanalytics.snowplow.payload

class SelfDescribingJson(val schema: String, val data: Any?)
