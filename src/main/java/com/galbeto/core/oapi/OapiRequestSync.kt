/*
 * Turns the callback-based OapiRequest into suspend functions. Each call builds and sends a
 * request, suspends, and resumes with a RequestResponse. That response holds true and the parsed
 * result on success, or false and the error on failure. One function expects a JSON object result
 * and the other a JSON array.
 */
package com.galbeto.core.oapi

import com.fsbilling.pojo.RequestResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun OapiRequestSync(
    method: String,
    parameters: OapiRequest.Parameters,
    version: Int = 1
): RequestResponse {
    return suspendCancellableCoroutine {

        OapiRequest(method, parameters, version).send(object : OapiRequest.OapiCallbackObject(){
            override fun onSuccess(result: JsonObject) {
                // Checking isActive drops a callback that arrives after cancellation, or a second
                // callback after a resume, instead of resuming twice.
                if (it.isActive) {
                    it.resume(RequestResponse(true, result))
                }
            }
            override fun onError(error: OapiRequest.OapiError) {
                if (it.isActive) {
                    it.resume(RequestResponse(false, error))
                }
            }
        })
    }
}

suspend fun OapiRequestSyncArr(
    method: String,
    parameters: OapiRequest.Parameters,
    version: Int = 1
): RequestResponse {
    return suspendCancellableCoroutine {
        OapiRequest(method, parameters, version).send(object : OapiRequest.OapiCallbackArray() {
            override fun onSuccess(result: JsonArray) {
                if (it.isActive) {
                    it.resume(RequestResponse(true, result))
                }
            }
            override fun onError(error: OapiRequest.OapiError) {
                if (it.isActive) {
                    it.resume(RequestResponse(false, error))
                }
            }
        })
    }
}
