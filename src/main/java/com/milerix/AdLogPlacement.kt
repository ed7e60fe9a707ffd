package com.milerix

// data class placement to store in log
data class AdLogPlacement(val placeId: String)
