/*
 * A frame layout whose measure specs are rewritten by a provider built from the aspect ratio
 * passed at construction. It reports every touch to the touch-detection utility before normal
 * dispatch.
 */
package com.yandex.mobile.ads.mediation.nativeads.wrapper.container

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

class AdMobMediaViewContainer(context: Context, aspectRatio: Float) : FrameLayout(context) {

    private val proportionalMeasureSpecProvider = AdMobProportionalMeasureSpecProvider(aspectRatio)

    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.yandex.mobile.ads", this, me)
        return super.dispatchTouchEvent(me)
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The specs returned by the provider replace the incoming ones before FrameLayout measures
        // its children.
        val measureSpec = proportionalMeasureSpecProvider.provideMeasureSpec(widthMeasureSpec, heightMeasureSpec)

        super.onMeasure(measureSpec.widthMeasureSpec, measureSpec.heightMeasureSpec)
    }
}
