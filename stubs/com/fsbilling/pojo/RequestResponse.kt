// Stand-in for fsbilling's RequestResponse (the maker's billing library, not served): the answer of
// a backend call handed to the billing manager. Only what the app's callers use.
package com.fsbilling.pojo

data class RequestResponse(val success: Boolean, val body: Any?)
