/*
 * Gson model of one ad unit whose getters merge its top-level fields with UnitAttributes.
 */
package com.milerix.data

import com.google.gson.annotations.SerializedName
import com.milerix.AD_TEMPLATE_CARD_BASE
import com.milerix.AD_TEMPLATE_INLINE_BASE

data class AdUnit(
    @SerializedName("id") val id: Int,
    @SerializedName("provider_id") val _providerId: Int?,
    @SerializedName("attributes") val attributes: UnitAttributes,
    @SerializedName("children_blocks") val childrenBlocks: List<AdUnit>? = null,
    @SerializedName("provider_title") val _providerTitle: String? = null,
    @SerializedName("predicted_revenue") val _predictedRevenue: String? = null,
    @SerializedName("predicted_precision") val _predictedPrecision: String? = null,
) {
    /**
     * The top-level id wins here, so with both null the result is 0.
     */
    val providerId
        get() = _providerId ?: attributes.providerId ?: 0

    val type
        get() = attributes.type

    /**
     * A banner is always inline; a native ad is inline only when its template id is at least the
     * inline base and below the card base.
     */
    val isInline: Boolean
        get() =
            attributes.type == "banner" || (attributes.type == "native" && (attributes.nativeTemplateId in AD_TEMPLATE_INLINE_BASE until AD_TEMPLATE_CARD_BASE))

    /**
     * The card base itself counts as a card, never as inline.
     */
    val isNativeCard
        get() = attributes.type == "native" && attributes.nativeTemplateId == AD_TEMPLATE_CARD_BASE

    /**
     * Unlike providerId, the attributes value takes priority over the top-level one.
     */
    val providerTitle
        get() = attributes.providerTitle
            ?: _providerTitle

    val predictedRevenue
        get() = attributes.predictedRevenue
            ?: _predictedRevenue

    val predictedPrecision
        get() = attributes.predictedPrecision
            ?: _predictedPrecision
}
