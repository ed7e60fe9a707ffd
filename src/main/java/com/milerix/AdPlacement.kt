package com.milerix

/**
 * Long constants, so they can go straight to Long parameters such as delay.
 */
const val ProviderTimeout = 8000L

const val PlaceTimeout = 30000L

const val PlaceReloadTimeout = 60000L

const val PlaceReloadMaxCount = 5
