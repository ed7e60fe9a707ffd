/*
 * Gson response envelope holding ad units, a return code and meta.
 */
package com.milerix.data

import com.google.gson.annotations.SerializedName

data class MediationResponse(
    @SerializedName("data")
    val data: ArrayList<AdUnit>?,

    val ret: Int?,

    val meta: Meta?
)
