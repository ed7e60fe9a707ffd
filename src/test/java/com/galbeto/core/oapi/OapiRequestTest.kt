/*
 * Calls the OAPI request bridges against the local backend and checks both what goes over the wire
 * and how answers are wrapped. OapiRequestSync expects an object answer and OapiRequestSyncArr an
 * array, each taking a method name and a Parameters map. The outcome comes back in the response's
 * success flag, with an OapiError as the body on failure. The rule points the stage setting and
 * the HTTP client at the backend before each test.
 */
package com.galbeto.core.oapi

import com.galbeto.core.utils.SharedPrefs
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.milerix.data.AdUnit
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OapiRequestTest {
    @get:Rule
    val backend = LocalBackend()

    @Test
    fun objectAnswerCarriesTheCallThroughTheStageSetting() = runBlocking {
        // The stored token is sent as the access_token cookie, as the header check below shows.
        SharedPrefs.getInstance().set("token", "t-1")
        val params = OapiRequest.Parameters()
        params["session_id"] = 42L
        params["session_first_start"] = true
        params["source"] = null

        // No version argument is given here, so the query carries method_version 1, alongside v 4.
        val response = OapiRequestSync("user.sessionStarted", params)

        assertTrue(response.success)
        assertTrue(response.body is JsonObject)
        val request = backend.takeRequest()
        val url = request.requestUrl!!
        assertEquals("/oapi/user.sessionStarted", url.encodedPath)
        assertEquals("1", url.queryParameter("method_version"))
        assertEquals("4", url.queryParameter("v"))
        assertEquals("access_token=t-1", request.getHeader("Cookie"))
        // The form body is parsed as the query of a dummy URL to read its fields.
        val form = ("https://localhost/?" + request.body.readUtf8()).toHttpUrl()
        assertEquals("42", form.queryParameter("session_id"))
        assertEquals("true", form.queryParameter("session_first_start"))
        // the null parameter is left out
        assertEquals(setOf("session_id", "session_first_start"), form.queryParameterNames)
    }

    @Test
    fun arrayAnswerGivesThePlacementUnits() = runBlocking {
        val params = OapiRequest.Parameters()
        params["placement_group"] = "fullscreen_feed"

        // The third argument becomes the method_version parameter, "3" in the query below.
        val response = OapiRequestSyncArr("meeting.getUnitsForPlacement", params, 3)

        assertTrue(response.success)
        val units: List<AdUnit> = Gson().fromJson(response.body.toString(), object : TypeToken<List<AdUnit>>() {}.type)
        // The units keep the backend's order, provider ids 2, 1, 3, with no sorting on the way.
        assertEquals(listOf(2, 1, 3), units.map { it.providerId })
        assertEquals("3", backend.takeRequest().requestUrl!!.queryParameter("method_version"))
    }

    @Test
    fun backendErrorIsAFailedResponse() = runBlocking {
        val response = OapiRequestSync("no.suchMethod", OapiRequest.Parameters())

        assertFalse(response.success)
        // An error answer becomes an OapiError whose text carries the backend's code, 3, and its
        // message.
        assertEquals("OapiError 3: Unknown method: no.suchMethod", response.body.toString())
    }

    @Test
    fun answerOfTheWrongShapeIsAFailedResponse() = runBlocking {
        // user.sessionStarted answers an object, the array bridge must not take it
        val response = OapiRequestSyncArr("user.sessionStarted", OapiRequest.Parameters())

        assertFalse(response.success)
        assertTrue(response.body is OapiRequest.OapiError)
    }

    @Test
    fun unreachableBackendIsAFailedResponse() = runBlocking {
        // With the server stopped the connection fails, and the bridge reports code -1 in a failed
        // response instead of throwing.
        backend.stop()

        val response = OapiRequestSync("user.sessionStarted", OapiRequest.Parameters())

        assertFalse(response.success)
        assertTrue(response.body.toString().startsWith("OapiError -1"))
    }

    @Test
    fun withoutTokenNoCookieIsSent() = runBlocking {
        // With no token, the Cookie header is left out entirely rather than sent empty.
        OapiSession.getInstance().clearToken()

        OapiRequestSync("user.sessionStarted", OapiRequest.Parameters())

        assertNull(backend.takeRequest().getHeader("Cookie"))
    }
}
