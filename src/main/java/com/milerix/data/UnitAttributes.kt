/*
 * Holds one ad unit's settings as Gson reads them from JSON, with each annotated property bound to
 * its snake_case key.
 */
package com.milerix.data

import com.google.gson.annotations.SerializedName

/**
 * Gson matches meta and withButtons by their property names, because they carry no annotation.
 */
data class UnitAttributes(

    @SerializedName("type")
    val type: String,

    @SerializedName("native_template_id")
    var nativeTemplateId: Int,

    @SerializedName("block_id")
    val block: String,

    @SerializedName("timeout")
    var timeout: Long = 0,

    @SerializedName("provider_id")
    val providerId: Int? = null,

    @SerializedName("placement_id")
    val placementId: Int? = null,

    @SerializedName("provider_title")
    val providerTitle: String? = null,

    @SerializedName("predicted_revenue")
    val predictedRevenue: String? = null,

    @SerializedName("predicted_precision")
    val predictedPrecision: String? = null,

    val meta: Meta?,

    var withButtons: Boolean = true
)
