/*
 * Base activity for showing an ad: on creation it takes the placement id from the launching
 * Intent, which AdProvider.present fills in, and reports Opened to AdManager, then reports Closed
 * for the same id when destroyed.
 */
package com.milerix.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.milerix.AdManager
import com.milerix.AdStatus

abstract class AdsBaseActivity(@LayoutRes layoutRes: Int) : AppCompatActivity(layoutRes) {

    /**
     * Kept when the Intent carries no placement id.
     */
    var placeId: String = "test_place_id"

    lateinit var adManager: AdManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adManager = AdManager.getInstance()
        intent.getStringExtra(EXTRA_PLACE_ID)?.let {
            placeId = it
        }
        adManager.updateStatus(placeId, AdStatus.Opened)
    }

    override fun onDestroy() {
        super.onDestroy()
        adManager.updateStatus(placeId, AdStatus.Closed)
    }

    companion object {
        const val EXTRA_PLACE_ID = "extra_place_id"
    }
}
