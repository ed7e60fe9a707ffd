// Stand-in for the Snowplow tracker's SelfDescribing event: it carries one SelfDescribingJson.
package com.snowplowanalytics.snowplow.event

import com.snowplowanalytics.snowplow.payload.SelfDescribingJson

class SelfDescribing(val eventData: SelfDescribingJson)
