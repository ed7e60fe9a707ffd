/*
 * Builds hard-coded test ad units: getBlock picks a block string from the provider id and ad type,
 * and fills in the type and template given by the caller. Some providers return a different block
 * for each type, some reuse one block for several types, and a few choose among several blocks at
 * random on every call. Every unit gets the same id, meta and placement id, and a timeout of 30 is
 * set on the finished unit.
 */
package com.galbeto.core.ad

import com.milerix.AdProviderId
import com.milerix.AdType
import com.milerix.data.AdUnit
import com.milerix.data.Meta
import com.milerix.data.UnitAttributes
import kotlin.random.Random

/**
 * Builds a fixed test unit for the given provider and ad type. The id and meta are always
 * the same, and the template is copied in unchanged. Unknown providers fall back to a Yandex demo
 * block.
 */
fun getBlock(providerId: Int, adType: String, template: Int) =
    AdUnit(
        id = 666,
        _providerId = providerId,
        attributes = UnitAttributes(
            type = adType,
            nativeTemplateId = template,
            block = when (providerId) {
                // Each of the four known types has its own block, and any other type reuses the
                // native block.
                AdProviderId.Admob.providerId -> {
                    if (adType == AdType.Native.type)
                        "ca-app-pub-3940256099942544/2247696110"
                    else if (adType == AdType.Interstitial.type)
                        "ca-app-pub-3940256099942544/1033173712"
                    else if (adType == AdType.Rewarded.type)
                        "ca-app-pub-3940256099942544/5224354917"
                    else if (adType == AdType.Banner.type)
                        "ca-app-pub-3940256099942544/9214589741"
                    else
                        "ca-app-pub-3940256099942544/2247696110"
                }
                // Same layout as the Admob branch: one block per known type, with other types
                // falling back to the native block.
                AdProviderId.Bigo.providerId -> {
                    if (adType == AdType.Native.type)
                        "10182906-10071993"
                    else if (adType == AdType.Interstitial.type)
                        "10182906-10158798"
                    else if (adType == AdType.Rewarded.type)
                        "10182906-10001431"
                    else if (adType == AdType.Banner.type)
                        "10182906-10156618"
                    else
                        "10182906-10071993"
                }
                // Only interstitial and rewarded are told apart here, so native, banner and any
                // other type all get the block marked native.
                AdProviderId.Unity.providerId -> {
                    if (adType == AdType.Interstitial.type)
                        "980088188" //interstitial
                    else if (adType == AdType.Rewarded.type)
                        "980088192" //reward
                    else
                        "980088216" //native
                }
                // Both branches return the same block, so every ad type gets one unit.
                AdProviderId.IronSource.providerId -> {
                    if (adType == AdType.Interstitial.type)
                        "20284845"
                    else
                        "20284845"
                }
                // Types other than the four known ones reuse the native block.
                AdProviderId.Pangle.providerId -> {
                    if (adType == AdType.Interstitial.type)
                        "980088188" //interstitial
                    else if (adType == AdType.Rewarded.type)
                        "980088192" //reward
                    else if (adType == AdType.Native.type)
                        "980088216" //native
                    else if (adType == AdType.Banner.type)
                        "980099802"
                    else
                        "980088216"
                }
                // Native gets a random demo block. Types outside the four known ones get a block
                // string that the Max branch also uses for banners.
                AdProviderId.Yandex.providerId -> {
                    if (adType == AdType.Native.type) {
                        // A fresh Random seeded with the current nanoTime gives 0, 1 or 2, so
                        // repeated native requests rotate through three demo blocks: for example,
                        // a draw of 1 selects the video block.
                        when (Random(System.nanoTime()).nextInt(3)) {
                            0 -> "demo-native-app-yandex"
                            1 -> "demo-native-video-yandex"
                            else -> "demo-native-content-yandex"
                        }
                    } else if (adType == AdType.Banner.type)
                        "demo-banner-yandex"
                    else if (adType == AdType.Interstitial.type)
                        "demo-interstitial-yandex"
                    else if (adType == AdType.Rewarded.type)
                        "demo-rewarded-yandex"
                    else
                        "976f722abdafa3fa"
                }
                // Types other than the four known ones reuse the interstitial block.
                AdProviderId.Mintegral.providerId -> {
                    if (adType == AdType.Interstitial.type)
                        "462374"
                    else if (adType == AdType.Rewarded.type)
                        "462372"
                    else if (adType == AdType.Native.type)
                        "462377"
                    else if (adType == AdType.Banner.type)
                        "146879"
                    else
                        "462374"
                }
                // Native draws one of three blocks and interstitial draws one of five. Banner and
                // rewarded are fixed, and any other type gets the first native choice.
                AdProviderId.Facebook.providerId -> {
                    if (adType == AdType.Native.type) {
                        when (Random(System.nanoTime()).nextInt(3)) {
                            0 -> "CAROUSEL_IMG_SQUARE_APP_INSTALL#679680182563913_1697056924159562"
                            1 -> "CAROUSEL_IMG_SQUARE_LINK#679680182563913_1697056924159562"
                            else -> "IMG_16_9_APP_INSTALL#679680182563913_1697056924159562"
                        }
                    } else if (adType == AdType.Interstitial.type) {
                        // nextInt(5) yields 0 to 4, so a draw of 4 takes the else branch, the
                        // video block.
                        when (Random(System.nanoTime()).nextInt(5)) {
                            0 -> "CAROUSEL_IMG_SQUARE_APP_INSTALL#679680182563913_1697056924159562"
                            1 -> "CAROUSEL_IMG_SQUARE_LINK#679680182563913_1697056924159562"
                            2 -> "IMG_16_9_APP_INSTALL#679680182563913_1697056924159562"
                            3 -> "PLAYABLE#679680182563913_1697056924159562"
                            else -> "VID_HD_16_9_15S_APP_INSTALL#679680182563913_1697056924159562"
                        }
                    } else if (adType == AdType.Banner.type)
                        "IMG_16_9_APP_INSTALL#679680182563913_1697056924159562"
                    else if (adType == AdType.Rewarded.type)
                        "VID_HD_9_16_39S_LINK#679680182563913_1697056924159562"
                    else
                        "CAROUSEL_IMG_SQUARE_APP_INSTALL#679680182563913_1697056924159562"
                }
                // Banner and rewarded are fixed, native draws one of three blocks and interstitial
                // one of five. Any other type gets the block that is also the third interstitial
                // choice.
                AdProviderId.MyTarget.providerId -> {
                    if (adType == AdType.Banner.type)
                        "794557"
                    else if (adType == AdType.Native.type)
                        when (Random(System.nanoTime()).nextInt(3)) {
                            0 -> "6590"
                            1 -> "30150"
                            else -> "54923"
                        }
                    else {
                        if (adType == AdType.Interstitial.type)
                            // The draw is 0 to 4. For example, 2 gives the same block that unknown
                            // types receive.
                            when (Random(System.nanoTime()).nextInt(5)) {
                                0 -> "6896"
                                1 -> "10138"
                                2 -> "6481"
                                3 -> "93233"
                                else -> "102652"
                            }
                        else if (adType == AdType.Rewarded.type)
                            "45101"
                        else
                            "6481"
                    }
                }
                // Every type is fixed here, with no random choice, and types outside the four
                // known ones reuse the banner block.
                AdProviderId.Max.providerId -> {
                    if (adType == AdType.Native.type) {
                        "cb5093b9947db6f2"
                    } else if (adType == AdType.Banner.type)
                        "976f722abdafa3fa"
                    else if (adType == AdType.Interstitial.type)
                        "34cc9eb607150e19"
                    else if (adType == AdType.Rewarded.type)
                        "f6346f9570ee574e"
                    else
                        "976f722abdafa3fa"
                }
                // Both branches return the same block, so every ad type gets one unit.
                AdProviderId.Fyber.providerId -> {
                    if (adType == AdType.Interstitial.type)
                        "1380067"
                    else
                        "1380067"
                }
                else -> "demo-native-content-yandex"
            },
            meta = Meta("g-test"),
            // the test placement's id, as the place and tracker code number it
            placementId = -666
        )
    ).apply {
        // The timeout is set on the attributes of the unit just built, so every block this
        // function returns has a timeout of 30.
        attributes.timeout = 30
    }
