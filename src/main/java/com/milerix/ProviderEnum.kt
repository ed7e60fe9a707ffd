/*
 * Lists the ad networks with their backend ids and SDK start limits, and starts each network's
 * SDK. initialization wraps the SDK's own start call in a suspending continuation that resumes
 * through done when the SDK reports back. This lets AdProviderInitializer await the result and
 * race it against the timeout. An exception thrown by a start call propagates from initialization
 * and is caught by AdProviderInitializer.
 */
package com.milerix

import android.content.Context
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.facebook.ads.AudienceNetworkAds
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.my.target.common.MyTargetManager
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import kotlinx.coroutines.suspendCancellableCoroutine
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import kotlin.coroutines.resume

// base numbers of the ad templates
const val AD_TEMPLATE_FULLSCREEN_BASE = 100
const val AD_TEMPLATE_INLINE_BASE = 200
const val AD_TEMPLATE_CARD_BASE = 300

// the ad networks: providerId is the number the backend sends as a unit's provider_id, timeout is
// how long AdProviderInitializer waits for the network's SDK to start
enum class AdProviderId(val providerId: Int, val timeout: Long = 10000L) {
    /**
     * No entry passes a timeout, so each waits the default 10000 ms; ids run from 1 for Yandex to
     * 11 for MyTarget.
     */
    Yandex(1),
    Admob(2),
    Max(3),
    Pangle(4),
    Bigo(5),
    Fyber(6),
    Facebook(7),
    Unity(8),
    IronSource(9),
    Mintegral(10),
    MyTarget(11);

    // starts the network's SDK with its key from the library's resources and answers with its result
    suspend fun initialization(context: Context): InitializationStatus = suspendCancellableCoroutine { cont ->
        val done = { state: Boolean, error: String -> if (cont.isActive) cont.resume(InitializationStatus(state, error)) }
        // done resumes only while the continuation is active, so a second callback, or one
        // arriving after the caller was cancelled, is ignored.
        when (this) {
            // The Yandex, Admob, Max, Bigo and IronSource callbacks are taken as success whatever
            // they carry, so only a timeout or a thrown exception marks these networks failed.
            Yandex -> com.yandex.mobile.ads.common.MobileAds.initialize(context) { done(true, "") }
            Admob -> com.google.android.gms.ads.MobileAds.initialize(context) { done(true, "") }
            Max -> AppLovinSdk.getInstance(context).initialize(
                AppLovinSdkInitializationConfiguration.builder(context.getString(R.string.max_sdk_key))
                    .setMediationProvider(AppLovinMediationProvider.MAX).build()
            ) { done(true, "") }
            Pangle -> PAGSdk.init(context, PAGConfig.Builder().appId(context.getString(R.string.pangle_app_id)).build(),
                object : PAGSdk.PAGInitCallback {
                    override fun success() = done(true, "")
                    // A null message falls back to the code as text, so code 7 gives the error 7.
                    override fun fail(code: Int, message: String?) = done(false, message ?: "$code")
                })
            Bigo -> BigoAdSdk.initialize(context, AdConfig.Builder().setAppId(context.getString(R.string.bigo_id)).build()) { done(true, "") }
            // Only SUCCESSFULLY counts as success. The error field holds the status name in both
            // cases, so it is not empty on success.
            Fyber -> InneractiveAdManager.initialize(context, context.getString(R.string.fyber_id)) { status ->
                done(status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY, status.name)
            }
            Facebook -> AudienceNetworkAds.buildInitSettings(context).withInitListener { result ->
                done(result.isSuccess, result.message ?: "")
            }.initialize()
            // Test mode follows AdManager.testMode.
            Unity -> UnityAds.initialize(context, context.getString(R.string.unity_game_id), AdManager.testMode,
                object : IUnityAdsInitializationListener {
                    override fun onInitializationComplete() = done(true, "")
                    // The error text prefers the message, then the error's name, then an empty
                    // string.
                    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) =
                        done(false, message ?: error?.name ?: "")
                })
            IronSource -> com.ironsource.mediationsdk.IronSource.init(context, context.getString(R.string.ironsource_id)) { done(true, "") }
            // The configuration map is built from both the app id and the app key.
            Mintegral -> MBridgeSDKFactory.getMBridgeSDK().let { sdk ->
                sdk.init(sdk.getMBConfigurationMap(context.getString(R.string.mintegral_app_id), context.getString(R.string.mintegral_app_key)), context,
                    object : SDKInitStatusListener {
                        override fun onInitSuccess() = done(true, "")
                        override fun onInitFail(errorMessage: String?) = done(false, errorMessage ?: "")
                    })
            }
            // done runs right after initSdk, so this entry reports success unless initSdk throws.
            MyTarget -> {
                // initSdk has no callback: the SDK is ready when it returns
                MyTargetManager.initSdk(context)
                done(true, "")
            }
        }
    }
}
