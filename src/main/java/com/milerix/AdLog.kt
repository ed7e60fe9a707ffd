package com.milerix

/**
 * Data class representing an advertisement log entry.
 */
data class AdLog(
    val placeId: String,
    val blockId: String? = null,
    val providerId: Int? = null,
    val unitType: String? = null,
    val message: String? = null,
    val errorMessage: String? = null,
    val adStatus: AdStatus,
    val eventTimeStamp: Long
)
