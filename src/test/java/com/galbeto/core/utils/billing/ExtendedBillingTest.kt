/*
 * Drives the billing bridge the way the page in the main WebView calls it, against a local backend
 * whose billing answers are overridden. Each test calls a bridge method with a callback id, then
 * pumps the main looper until the page's invokeCallback script for that id appears. It also checks
 * the form requests the backend recorded. The shared calls list collects every backend request so
 * a test can filter them by method. FsBillingManagerExtended.paidForTests decides whether a
 * purchase is refused or completed, and it is reset after each test so the static flag does not
 * carry into the next one.
 */
package com.galbeto.core.utils.billing

import android.app.AlertDialog
import android.os.Looper
import android.webkit.WebView
import com.fsbilling.FsBillingManagerExtended
import com.galbeto.core.R
import com.galbeto.core.oapi.LocalBackend
import com.galbeto.core.ui.webview.WebViewActivity
import com.galbeto.core.webapp.WebAppInterface
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.standin.backend.OapiBackend
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32

/**
 * Billing through the bridge, as the page calls it on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ExtendedBillingTest {
    // every call the backend got: its method and form
    private val calls = CopyOnWriteArrayList<Pair<String, HttpUrl>>()

    // The backend stand-in as it would answer a store that took the money: it finds the purchases
    // sent to it, and of the subscriptions it is asked about it knows the first one listed
    private inner class PaidBackend : OapiBackend() {
        // Records each request before answering, so tests also see calls that fall through to the
        // base dispatch.
        override fun dispatch(request: RecordedRequest): MockResponse {
            val method = request.requestUrl!!.encodedPath.removePrefix("/oapi/")
            // The urlencoded body is decoded by appending it as the query of a placeholder URL.
            // Okio's clone() reads a copy, so the recorded request's own body stays unread.
            val form = ("https://localhost/?" + request.body.clone().readUtf8()).toHttpUrl()
            calls += method to form
            val hashList = form.queryParameter("hashList")
            return when {
                method == "billing.androidIAP" -> MockResponse().setBody("""{"response":{}}""")
                // For hashList "11,22,33" the answer is not_found "22,33": every hash but the
                // first, so the client must send full data for those. A single hash gives an empty
                // not_found.
                method == "billing.androidSyncSubs" && hashList != null -> MockResponse().setBody(
                    """{"response":{"not_found":"${hashList.split(",").drop(1).joinToString(",")}"}}""")
                else -> super.dispatch(request)
            }
        }
    }

    @get:Rule
    val backend = object : LocalBackend() {
        override fun newBackend(): OapiBackend = PaidBackend()
    }

    private lateinit var activity: WebViewActivity
    private lateinit var bridge: WebAppInterface

    @Before
    fun startMainScreen() {
        // setup() runs the activity through create, start and resume, so the WebView and its
        // JavaScript interface exist before the lookup below.
        activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView_login)
        // The interface object registered under "webviewBridgeNative" is cast, so tests call the
        // bridge methods directly, as the page's script would.
        bridge = shadowOf(webView).getJavascriptInterface("webviewBridgeNative") as WebAppInterface
    }

    @After
    fun unpaid() {
        // The flag is static, so it must be cleared even after a test that failed.
        FsBillingManagerExtended.paidForTests = false
    }

    /**
     * Polls up to 100 times, 50 ms apart, which is about 5 s. Each round idles the main looper so
     * posted tasks run, then returns the first non-null value. The sleep lets work on other
     * threads progress. A timeout throws AssertionError.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("not done within 5 s")
    }

    // the JS value the page got for its call callbackId
    private fun answerTo(callbackId: Int): JsonObject = waitFor {
        // Only the last evaluated script is checked. For example, "...invokeCallback(7,
        // {\"success\":true})" yields {"success":true} once the prefix and closing parenthesis are
        // stripped.
        val js = shadowOf(activity.findViewById<WebView>(R.id.webView_login)).lastEvaluatedJavascript
        val head = "window.webviewBridgeJs && window.webviewBridgeJs.invokeCallback($callbackId, "
        js?.takeIf { it.startsWith(head) }?.let { JsonParser.parseString(it.removePrefix(head).removeSuffix(")")).asJsonObject }
    }

    private fun calls(method: String) = calls.filter { it.first == method }.map { it.second }

    /**
     * CRC32.value is a Long from 0 to 2^32-1, so toString gives the unsigned decimal form sent in
     * hashList.
     */
    private fun crc32(token: String) = CRC32().apply { update(token.toByteArray()) }.value

    @Test
    fun pricesReachThePage() {
        // one subscription id makes the whole list a subscription query, so the in-app product is left out
        bridge.get_prices(7, """["vip_forever","vip_subscr_week","vip_subscr_month"]""")

        val answer = answerTo(7)
        assertTrue(answer["success"].asBoolean)
        val products = answer["products"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("vip_subscr_week", "vip_subscr_month"), products.map { it["productId"].asString })
        assertEquals("$4.99", products[0]["price"].asString)
    }

    @Test
    fun anUnpaidPurchaseIsRefusedWithThePopup() {
        // paidForTests is false here, so the purchase must fail with the error popup and never
        // reach the validation call.
        bridge.buy_subscription(8, "vip_subscr_week", "feed", "pw-1")

        val answer = answerTo(8)
        assertEquals(false, answer["success"].asBoolean)
        assertTrue(answer["error"].asString.startsWith("billing is unavailable"))
        val popup = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        assertEquals(activity.getString(R.string.error), popup.title)
        assertEquals(activity.getString(R.string.vip_status_billing_services_unavailable), popup.message)
        assertTrue(calls("billing.androidIAP").isEmpty())
    }

    @Test
    fun aPaidPurchaseIsValidatedAndThePageHearsSuccess() {
        FsBillingManagerExtended.paidForTests = true

        bridge.buy_subscription(9, "vip_subscr_month", "feed", "pw-2")

        assertTrue(answerTo(9)["success"].asBoolean)
        // single() also asserts that exactly one validation request was made.
        val validation = calls("billing.androidIAP").single()
        val purchase = JsonParser.parseString(validation.queryParameter("purchaseData")).asJsonObject
        assertEquals("vip_subscr_month", purchase["productId"].asString)
        assertTrue(validation.queryParameter("dataSignature")!!.isNotEmpty())
        assertEquals("feed", validation.queryParameter("source"))
        assertEquals("pw-2", validation.queryParameter("placement_id"))
    }

    @Test
    fun subscriptionSyncSendsOnlyThePurchasesTheBackendDoesNotKnow() {
        FsBillingManagerExtended.paidForTests = true
        // Two purchases give two validation calls, so tokens holds the week token first and the
        // year token second.
        bridge.buy_subscription(10, "vip_subscr_week", null, null)
        answerTo(10)
        bridge.buy_subscription(11, "vip_subscr_year", null, null)
        answerTo(11)
        val tokens = calls("billing.androidIAP").map {
            JsonParser.parseString(it.queryParameter("purchaseData")).asJsonObject["purchaseToken"].asString
        }

        // a new billing manager syncs the owned subscriptions at once
        activity.runOnUiThread { ExtendedBilling() }

        // first the hashes of all owned subscriptions, as unsigned decimal CRC32s of their tokens
        val hashes = waitFor {
            // Earlier sync requests may list fewer hashes, so the latest list holding both tokens'
            // hashes is taken.
            calls("billing.androidSyncSubs").mapNotNull { it.queryParameter("hashList")?.split(",") }
                .lastOrNull { it.containsAll(tokens.map { t -> crc32(t).toString() }) }
        }
        // then the full data of those the backend did not know: all but the first
        val sent = waitFor {
            // The latest subsData array mentioning the second token is the one sent after the
            // backend's not_found answer.
            calls("billing.androidSyncSubs").mapNotNull { it.queryParameter("subsData") }
                .map { JsonParser.parseString(it).asJsonArray }.lastOrNull { tokens[1] in it.toString() }
        }
        // Each array element is a JSON string that holds one purchase's data, and its token is
        // hashed the same way as hashList.
        val sentHashes = sent.map { crc32(JsonParser.parseString(it.asString).asJsonObject["purchaseToken"].asString).toString() }
        // The backend reported all but the first hash as unknown, so the sent data must match
        // hashes.drop(1), in the same order.
        assertEquals(hashes.drop(1), sentHashes)
    }
}
