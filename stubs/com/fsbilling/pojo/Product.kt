// Local stand-in for the fsbilling library (not the library): a product of the store with its
// price; type is "inapp" or "subs".
package com.fsbilling.pojo

data class Product(
    val productId: String,
    val type: String,
    val price: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String
)
