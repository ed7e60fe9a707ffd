// Local stand-in for the fsbilling library (not the library): the billing manager. It sells the
// products of StandInProducts.kt, answers price queries from them, and answers every purchase
// unpaid (the error callback with BILLING_UNAVAILABLE). Only a test can switch purchases on
// (paidForTests); a purchase is then built here, validated through onPurchaseUpdated, and kept as
// owned for this process.
package com.fsbilling

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.fsbilling.pojo.Meta
import com.fsbilling.pojo.Product
import com.fsbilling.pojo.Purchase
import com.fsbilling.pojo.RequestResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * @param accountId the app's account id, put into each purchase's JSON when there is one
 * @param onPurchaseUpdated validates a new purchase with the app's backend; a failed validation
 *   fails the purchase
 * @param onValidateSubs gets the owned subscriptions to sync them with the app's backend
 * @param onInApp told whether an in-app product is owned
 * @param syncPurchasesOnStart sync the owned purchases (onInApp, onValidateSubs) at once
 */
class FsBillingManagerExtended(
    private val context: Context,
    private val accountId: () -> String?,
    private val onPurchaseUpdated: suspend (Purchase, Product?, Meta?) -> RequestResponse,
    private val onValidateSubs: suspend (List<Purchase>, Meta?) -> RequestResponse,
    private val onInApp: (Boolean) -> Unit,
    syncPurchasesOnStart: Boolean
) {

    init {
        if (syncPurchasesOnStart) {
            CoroutineScope(Dispatchers.Main).launch { syncPurchases() }
        }
    }

    private suspend fun syncPurchases() {
        val ownedNow = synchronized(owned) { owned.toList() }
        onInApp(ownedNow.any { it.first.type == TYPE_INAPP })
        val subs = ownedNow.filter { it.first.type == TYPE_SUBS }.map { it.second }
        val response = onValidateSubs(subs, null)
        if (!response.success) {
            Log.w(TAG, "syncing the owned subscriptions failed: ${response.body}")
        }
    }

    /**
     * Buys the subscription productId; oldPurchaseToken, when given, is the owned subscription the
     * new one replaces. The callbacks run in ctx.
     */
    fun buySub(
        ctx: CoroutineContext,
        activity: Activity,
        productId: String,
        oldPurchaseToken: String?,
        meta: Meta,
        onSuccess: (Purchase, Product, Meta) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        CoroutineScope(ctx).launch {
            val product = STAND_IN_PRODUCTS.firstOrNull { it.productId == productId && it.type == TYPE_SUBS }
            if (product == null) {
                onError(ITEM_UNAVAILABLE, "no subscription $productId")
                return@launch
            }
            if (!paidForTests) {
                onError(BILLING_UNAVAILABLE, "billing is unavailable: this build has no store to pay in")
                return@launch
            }
            val purchase = newPurchase(product)
            val validation = onPurchaseUpdated(purchase, product, meta)
            if (!validation.success) {
                onError(ERROR, "the purchase of $productId was not validated")
                return@launch
            }
            synchronized(owned) {
                if (oldPurchaseToken != null) {
                    owned.removeAll { it.second.token == oldPurchaseToken }
                }
                owned.add(product to purchase)
            }
            onSuccess(purchase, product, meta)
        }
    }

    /** The known products among skus of the given type ("inapp" or "subs"), in scope. */
    fun getPrices(
        scope: CoroutineScope,
        skus: List<String>,
        type: String,
        onResult: (List<Product>) -> Unit,
        onError: (Int, String) -> Unit
    ) {
        scope.launch {
            if (type != TYPE_INAPP && type != TYPE_SUBS) {
                onError(DEVELOPER_ERROR, "unknown product type $type")
                return@launch
            }
            onResult(STAND_IN_PRODUCTS.filter { it.type == type && it.productId in skus })
        }
    }

    private fun newPurchase(product: Product): Purchase {
        val token = UUID.randomUUID().toString()
        val json = JSONObject()
            .put("productId", product.productId)
            .put("packageName", context.packageName)
            .put("purchaseTime", System.currentTimeMillis())
            .put("purchaseToken", token)
            .put("autoRenewing", true)
        accountId()?.let { json.put("obfuscatedAccountId", it) }
        val originalJson = json.toString()
        // No store key signs here: the "signature" is the SHA-256 digest of the JSON, Base64
        val digest = MessageDigest.getInstance("SHA-256").digest(originalJson.toByteArray())
        return Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP), true, token)
    }

    companion object {
        private const val TAG = "FsBillingStandIn"

        // the store's answer codes
        private const val BILLING_UNAVAILABLE = 3
        private const val ITEM_UNAVAILABLE = 4
        private const val DEVELOPER_ERROR = 5
        private const val ERROR = 6

        /** The only way to buy: tests set it; nothing in the app does. */
        @VisibleForTesting
        internal var paidForTests = false

        // what this process's user owns: product and purchase
        private val owned = mutableListOf<Pair<Product, Purchase>>()
    }
}
