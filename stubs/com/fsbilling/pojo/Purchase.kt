// Local stand-in for the fsbilling library (not the library): a purchase as the store reports it,
// its JSON, the signature of that JSON and its token.
package com.fsbilling.pojo

class Purchase(
    val originalJson: String?,
    val signature: String?,
    val isAutoRenewing: Boolean,
    val token: String?
)
