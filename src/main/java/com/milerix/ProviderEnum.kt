package com.milerix

// base numbers of the ad templates
const val AD_TEMPLATE_FULLSCREEN_BASE = 100
/**
 * Bases are 100 apart; for example 200 + 5 = 205 stays below 300.
 */
const val AD_TEMPLATE_INLINE_BASE = 200
const val AD_TEMPLATE_CARD_BASE = 300
