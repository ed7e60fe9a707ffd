// Local stand-in for the fsbilling library (not the library): where a purchase was started from,
// handed back with the purchase.
package com.fsbilling.pojo

data class Meta(val source: String?, val placement: String?)
