package com.milerix

// AdType for tagging unit types
enum class AdType(val type: String) {
    /**
     * Rewarded's text matches AdStatus.Rewarded's, so the strings alone don't tell type from
     * status.
     */
    Interstitial("interstitial"),
    Native("native"),
    Rewarded("rewarded"),
    Banner("banner")
}
