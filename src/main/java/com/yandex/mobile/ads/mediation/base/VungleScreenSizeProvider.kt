/*
 * Reads the display metrics of the given context's resources and turns the screen's pixel width
 * and height into density-independent units.
 */
package com.yandex.mobile.ads.mediation.base

import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.roundToInt

class VungleScreenSizeProvider {

    fun getScreenWidth(context: Context): Int {
        val displayMetrics = getDisplayMetrics(context)
        return pixelsToDips(displayMetrics.widthPixels, displayMetrics)
    }

    fun getScreenHeight(context: Context): Int {
        val displayMetrics = getDisplayMetrics(context)
        return pixelsToDips(displayMetrics.heightPixels, displayMetrics)
    }

    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    private fun pixelsToDips(pixels: Int, displayMetrics: DisplayMetrics): Int {
        // Rounds to the nearest integer, so 1440 px at density 3.0 gives 480, and a zero density
        // returns 0.
        return if (displayMetrics.density == 0f) 0 else (pixels / displayMetrics.density).roundToInt()
    }
}
