/*
 * Initializes the ad manager with the app version in serial wait-for-initialization mode and runs
 * onFinish inside the first callback passed to initManager. The second callback only logs each
 * provider's initialization time and state. The third serves unit lookups for a placement group:
 * it sends a synchronous request, parses the JSON body into a list of AdUnit and wraps it in a
 * BaseResponse, or returns an error BaseResponse when the request fails or throws.
 */
package com.galbeto.core.ad

import android.content.Context
import android.util.Log
import com.milerix.AdManager
import com.milerix.InitializationMode
import com.milerix.data.AdUnit
import com.milerix.data.MediationResponse
import com.milerix.network.BaseResponse
import com.galbeto.core.BuildConfig
import com.galbeto.core.oapi.OapiRequest
import com.galbeto.core.oapi.OapiRequestSyncArr
import com.fsbilling.pojo.RequestResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun initAds(context: Context, onFinish: () -> Unit) {
    AdManager.initManager(context,
        BuildConfig.VERSION_NAME,
        InitializationMode.WAIT_INITIALIZATION_SERIAL,
        { elapsedTime ->
            Log.d("INITADS", "Exit initializer $elapsedTime")
            onFinish()
        },
        { providerInitializers, elapsedTime ->
            providerInitializers.forEach {
                Log.d("INITADS", "${it.provider.name}(${it.initializationTime} ms) - status: ${it.initializationStatus.state} ${it.initializationStatus.error}")
            }
            Log.d("INITADS", "Finished initialization $elapsedTime ms")
        },
        { _, placementGroup ->
            try {
                val params = OapiRequest.Parameters()
                params["placement_group"] = placementGroup
                params["appVersionName"] = BuildConfig.VERSION_NAME
                val response: RequestResponse = OapiRequestSyncArr("meeting.getUnitsForPlacement", params, 3)
                if (response.success) {
                    val json = response.body.toString()
                    // The TypeToken subclass keeps the generic ArrayList<AdUnit> type at runtime,
                    // which a plain class literal would lose to erasure.
                    val res = Gson().fromJson<ArrayList<AdUnit>>(
                        json,
                        object : TypeToken<ArrayList<AdUnit>>() {}.type
                    )
                    BaseResponse(
                        MediationResponse(res, null, null),
                        null
                    )
                } else {
                    BaseResponse(null, "request err")
                }
            } catch (e: Exception) {
                // Any exception, whether from the request or from parsing, yields the same error
                // response as an unsuccessful request, so the caller cannot tell them apart.
                BaseResponse(null, "request err")
            }
        })
}
