/*
 * Shows the native ad view that adManager returns for placeId inside the activity root, and
 * finishes at once when there is none. If the ad layout has a timer view, a coroutine counts down
 * with the close view hidden, the misclick overlay shown and Back ignored. It then reveals close,
 * turns the overlay off and makes Back report the close and finish. Close and disable clicks pass
 * the placement to AdManager listeners. The scope is cancelled in onDestroy so the countdown
 * cannot outlive the screen.
 */
package com.milerix.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.milerix.AdManager
import com.milerix.R
import com.milerix.databinding.ActivityRootNativeAdBinding
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NativeAdActivity : AdsBaseActivity(R.layout.activity_root_native_ad) {

    private val binding by viewBinding(ActivityRootNativeAdBinding::bind)

    // The countdown ends with the screen.
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adManager.getAdView(placeId, binding.root)?.run {
            binding.root.addView(this)
            val preventView = findViewById<View?>(R.id.preventMisclickOverlay)
            // The overlay stays hidden unless a timer is present.
            preventView?.visibility = View.GONE

            if (findViewById<TextView?>(R.id.tvTimer) != null) {
                val timer = findViewById<TextView?>(R.id.tvTimer)
                val close = findViewById<View?>(R.id.ivClose)
                close?.visibility = View.GONE
                timer?.visibility = View.VISIBLE
                preventView?.visibility = View.VISIBLE
                // With closeTimer 5 the label shows 5, 4, 3, 2, 1, one second each, so close
                // appears after about five seconds; zero or less skips the loop entirely.
                var time: Long = AdManager.closeTimer
                // Back does nothing while the countdown runs.
                onBackPressedDispatcher.addCallback { }
                scope.launch {
                    while (time > 0) {
                        timer?.text = time.toString()
                        time--
                        delay(1000)
                    }
                    close?.visibility = View.VISIBLE
                    timer?.visibility = View.GONE

                    // Making the overlay unclickable and unfocusable stops it from taking touches,
                    // and INVISIBLE keeps its layout space.
                    preventView?.isClickable = false
                    preventView?.isFocusable = false
                    preventView?.isEnabled = false
                    preventView?.visibility = View.INVISIBLE

                    // The dispatcher runs the most recently added callback first, so this one
                    // takes over from the empty one.
                    onBackPressedDispatcher.addCallback {
                        adManager.getPlacement(placeId)?.run {
                            AdManager.getInstance().onCloseAdsListener(this)
                        }
                        finish()
                    }
                }
            }

            // The disable listener gets both the placement and this activity.
            findViewById<View?>(R.id.tvDisable)?.setOnClickListener {
                adManager.getPlacement(placeId)?.run {
                    AdManager.getInstance().onDisableAdsListener.invoke(this, this@NativeAdActivity)
                }
            }
            // Finishing happens even when no placement is found, though the listener is then
            // skipped.
            findViewById<View?>(R.id.ivClose)?.setOnClickListener {
                adManager.getPlacement(placeId)?.run {
                    AdManager.getInstance().onCloseAdsListener.invoke(this)
                }
                finish()
            }
        } ?: run {
            finish()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
