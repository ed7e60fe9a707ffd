/*
 * A frame layout that reports every touch to the imported touch-detection utility before normal
 * dispatch. After each layout that changed its bounds, it copies the visibility of its first
 * child's first child up to that first child.
 */
package com.yandex.mobile.ads.mediation.nativeads.wrapper

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.safedk.android.analytics.brandsafety.DetectTouchUtils

class AdMobWrapperView(context: Context) : FrameLayout(context) {

    override fun dispatchTouchEvent(me: MotionEvent?): Boolean {
        DetectTouchUtils.viewOnTouch("com.yandex.mobile.ads", this, me)
        return super.dispatchTouchEvent(me)
    }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Runs only when the bounds changed, and does nothing unless child 0 is a ViewGroup that
        // has a child of its own.
        if (changed) {
            (getChildAt(0) as? ViewGroup)?.let { parent ->
                parent.getChildAt(0)?.let { child ->
                    when (child.visibility) {
                        // An INVISIBLE inner view still leaves its parent VISIBLE. VISIBLE or GONE
                        // is copied unchanged.
                        View.INVISIBLE -> parent.visibility = View.VISIBLE
                        else -> parent.visibility = child.visibility
                    }
                }
            }
        }
    }

    /**
     * Measuring is left entirely to FrameLayout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
