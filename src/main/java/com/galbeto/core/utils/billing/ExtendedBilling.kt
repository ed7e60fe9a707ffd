/*
 * Wraps one FsBillingManagerExtended, held by a lazily created singleton, and reports Google Play
 * purchases to the server through synchronous OAPI requests. The constructor builds three
 * callbacks before it creates the manager: one posts each updated purchase to billing.androidIAP,
 * one syncs subscriptions in two rounds keyed by CRC32 hashes of their tokens, and an in-app
 * callback that does nothing. The public methods start a subscription purchase or fetch prices and
 * pass the outcome to a BillingCallback. showUnavailableBillingPopup logs a metric and shows an
 * error dialog.
 */
package com.galbeto.core.utils.billing

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import cloud.pelnevan.api.PNDTracker
import com.galbeto.core.application.CoreApp
import com.galbeto.core.oapi.OapiRequest
import com.galbeto.core.oapi.OapiRequestSync
import com.galbeto.core.utils.statistics.MetricaManager
import com.galbeto.core.utils.statistics.providers.IStatSendable
import com.fsbilling.FsBillingManagerExtended
import com.fsbilling.pojo.Meta
import com.fsbilling.pojo.Product
import com.fsbilling.pojo.Purchase
import com.fsbilling.pojo.RequestResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.zip.CRC32
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope

class ExtendedBilling {

    private var billingManager: FsBillingManagerExtended? = null

    init {
        val context: Context = CoreApp.getAppContext()

        // Ignores the product argument and returns the server's response to billing.androidIAP as
        // its result. The advertising id and tracker device id are added only when present, but
        // source and placement are assigned even when meta is null.
        val onPurchaseUpdated: suspend (p: Purchase, t: Product?, meta: Meta?) -> RequestResponse =
            { p, _, meta ->
                val originalJson: String? = p.originalJson
                val signature: String? = p.signature

                val parameters = OapiRequest.Parameters()
                parameters["purchaseData"] = originalJson
                parameters["dataSignature"] = signature

                CoreApp.getGoogleAid()?.let { parameters["adv_id"] = it }

                PNDTracker.getInstance().deviceId?.let {
                    parameters["pndtracker_id"] = it
                }
                parameters["source"] = meta?.source
                parameters["placement_id"] = meta?.placement
                OapiRequestSync("billing.androidIAP", parameters)
            }

        // Sends hashes of auto-renewing subscriptions; the server answers with the ones it doesn't know,
        // whose full purchase data is then sent in a second request
        val onValidateSubs: (suspend (List<Purchase>, Meta?) -> RequestResponse) =
            validate@{ pur, _ ->

                val hashes = mutableListOf<Long>()
                // Only auto-renewing purchases are hashed, and a null token is hashed as an empty
                // string. Purchases that do not auto-renew never reach the first request.
                for (p in pur) {
                    if (p.isAutoRenewing) {
                        hashes.add(getCrc32(p.token ?: "") ?: 0L)
                    }
                }
                // For example, hashes 123 and 456 become "123,456". With no auto-renewing
                // purchases the list is an empty string.
                val hashList = TextUtils.join(",", hashes)

                val parameters = OapiRequest.Parameters()
                parameters["hashList"] = hashList

                val response: RequestResponse
                val r = OapiRequestSync("billing.androidSyncSubs", parameters)
                if (r.success) {
                    val jsonObject = r.body as JsonObject
                    // not_found is read as one comma-separated string of hashes, such as "456".
                    // Empty trailing pieces are dropped, and each piece must parse as a Long.
                    if (jsonObject.has("not_found")) {
                        val notFound = jsonObject.asJsonObject["not_found"].asString
                        if (notFound.isNotEmpty()) {
                            val notFoundsArray = JsonArray()

                            for (s in notFound.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                                for (p in pur) {
                                    // Each returned hash is matched by recomputing the CRC of
                                    // every purchase's token, so a purchase whose token hash
                                    // appears twice is added twice.
                                    if (getCrc32(p.token ?: "") == s.toLong()) {
                                        val findedPurchase: Purchase? = p
                                        val originalJson: String? =
                                            findedPurchase?.originalJson

                                        notFoundsArray.add(originalJson)
                                    }
                                }
                            }
                            // The second request goes out only when at least one hash matched, and
                            // its response replaces the first.
                            if (notFoundsArray.size() > 0) {
                                val parameters = OapiRequest.Parameters()
                                parameters["subsData"] = notFoundsArray.toString()

                                response = OapiRequestSync("billing.androidSyncSubs", parameters)
                                return@validate response
                            }
                        }
                    }
                }
                // This is reached when the first request failed, had no not_found field, or
                // matched nothing, and then the first response is returned.
                response = r
                response
            }

        val onInApp: ((Boolean) -> Unit) =
            fun(@Suppress("UNUSED_PARAMETER") b: Boolean) {
            }


        billingManager =
            FsBillingManagerExtended(
                context,
                { null },
                onPurchaseUpdated,
                onValidateSubs,
                onInApp,
                true
            )
    }


    /**
     * success fires after a subscription purchase, call receives the products from getPrices, and
     * onUnavailableServicesCallback receives the error text from either operation.
     */
    interface BillingCallback {
        fun success()
        fun call(products: List<Product>?)
        fun onUnavailableServicesCallback(error: String?)
    }

    fun launchSubBillingFlow(
        activity: Activity,
        productId: String,
        source: String? = null,
        paywallId: String? = null,
        callback: BillingCallback
    ) {
        // The Meta pairs source with paywallId as placement, which are the same two fields
        // onPurchaseUpdated sends. The numeric error code is discarded.
        billingManager?.buySub(

            MainScope().coroutineContext,
            activity,
            productId,
            null,

            Meta(source=source, placement = paywallId),
            fun(_: Purchase, _: Product, _: Meta) {
                callback.success()
            },
            fun(_: Int, error: String) {
                callback.onUnavailableServicesCallback(error)
            })
    }

    companion object {
        private var billingExtendedInstance: ExtendedBilling? = null
        @JvmStatic
        fun getInstance(): ExtendedBilling {
            // The first call builds the instance, and with it the billing manager. Later calls
            // return that same object.
            if (billingExtendedInstance == null) {
                billingExtendedInstance = ExtendedBilling()
            }
            return billingExtendedInstance!!
        }
    }


    fun getPrices(skuList: ArrayList<String>, callback: BillingCallback) {
        // A single product type is chosen for the whole list.
        billingManager?.getPrices(
            CoroutineScope(Dispatchers.Main),
            skuList,
            getTypeBySkuList(skuList),
            fun(p: List<Product>) {
                callback.call(p)
            },
            fun(_: Int, error: String) {
                callback.onUnavailableServicesCallback(error)
            }
        )
    }

    private fun getCrc32(private: String): Long? {
        val crc = CRC32()
        // Kotlin's toByteArray encodes as UTF-8, and value is the unsigned 32-bit checksum stored
        // in a Long, from 0 to 4294967295.
        crc.update(private.toByteArray())
        return crc.value
    }

    fun showUnavailableBillingPopup(activity: Activity?) {
        // Nothing is shown and no metric is sent when the activity is null or is being destroyed,
        // finishing or recreated.
        if (activity == null || activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
            return
        }

        MetricaManager.getInstance().send(IStatSendable.STATS_PROVIDER.YA_METRICS, "BILLING", "billing_unavailable_popup")

        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder
            .setTitle(com.galbeto.core.R.string.error)
            .setMessage(CoreApp.getAppContext().getString(com.galbeto.core.R.string.vip_status_billing_services_unavailable))
            .setPositiveButton("Ok", null)
            .setOnDismissListener {  }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }




    enum class ProductType(val stringValue: String) {
        INAPP("inapp"),
        SUBS("subs")
    }



    /**
     * One matching sku makes the whole list "subs". For example, ["coins_100", "vip_subscr_month"]
     * gives "subs", while ["coins_100"] or an empty list gives "inapp".
     */
    private fun getTypeBySkuList(skuList: List<String>): String {
        for (sku in skuList) {
            if (sku.contains("subscr")) {
                return ProductType.SUBS.stringValue
            }
        }
        return ProductType.INAPP.stringValue
    }
}
