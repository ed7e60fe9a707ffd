package com.milerix

// data class for initialization result
// state == true means successfully
// state == false means failure and error field includes error message
data class InitializationStatus(val state: Boolean, val error: String = "")
