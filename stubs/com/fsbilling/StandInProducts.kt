// Local stand-in for the fsbilling library (not the library): the products this stand-in store
// sells, with their prices. The ids are made up for the stand-in (subscription ids contain
// "subscr", which is how the app tells subscriptions from in-app products).
package com.fsbilling

import com.fsbilling.pojo.Product
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal const val TYPE_INAPP = "inapp"
internal const val TYPE_SUBS = "subs"

private fun product(productId: String, type: String, priceAmountMicros: Long, currencyCode: String): Product {
    val format = NumberFormat.getCurrencyInstance(Locale.US)
    format.currency = Currency.getInstance(currencyCode)
    return Product(productId, type, format.format(priceAmountMicros / 1_000_000.0), priceAmountMicros, currencyCode)
}

internal val STAND_IN_PRODUCTS: List<Product> = listOf(
    product("vip_subscr_week", TYPE_SUBS, 4_990_000, "USD"),
    product("vip_subscr_month", TYPE_SUBS, 14_990_000, "USD"),
    product("vip_subscr_year", TYPE_SUBS, 89_990_000, "USD"),
    product("vip_forever", TYPE_INAPP, 199_990_000, "USD")
)
