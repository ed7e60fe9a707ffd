package com.milerix

import android.app.Activity
import android.os.Looper
import com.milerix.data.AdUnit
import com.milerix.data.MediationResponse
import com.milerix.data.UnitAttributes
import com.milerix.network.BaseResponse
import com.standin.ads.TestAdActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the ad library tests share: the backend's units, the main looper, and the screens an ad opens.
object AdTestSupport {
    var requests = 0

    fun idle(seconds: Long = 0) {
        if (seconds > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        else shadowOf(Looper.getMainLooper()).idle()
    }

    fun unit(provider: AdProviderId, type: AdType, block: String, template: Int = 0) =
        AdUnit(1, provider.providerId, UnitAttributes(type.type, template, block, meta = null))

    // the backend answers every units request with these units
    fun serve(vararg units: AdUnit) {
        requests = 0
        AdManager.getUnitsRequest = { _, _ ->
            requests++
            BaseResponse(MediationResponse(arrayListOf(*units), 0, null), null)
        }
    }

    // the statuses a placement reports, with a failure's description
    fun record(placeId: String): MutableList<String> {
        val statuses = mutableListOf<String>()
        AdManager.getInstance().addPlaceStatusListener(placeId) { _, status ->
            statuses += if (status == AdStatus.Failed) "Failed:${status.description}" else status.name
        }
        return statuses
    }

    // shows the test ad screen that the SDK stand-in started from [activity], then closes it
    fun showAndCloseTestAd(activity: Activity) {
        val intent = shadowOf(activity).nextStartedActivity
        val controller = Robolectric.buildActivity(TestAdActivity::class.java, intent).setup()
        idle()
        controller.get().finish()
        controller.pause().stop().destroy()
        idle()
    }
}
