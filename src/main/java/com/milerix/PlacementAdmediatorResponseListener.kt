package com.milerix

// callbacks for result of took ad response from mediator

interface PlacementAdmediatorResponseListener {
    // Callback of errorCode response from mediator
    // param AdPlacement - loader which answers
    // param errorCode - returns error code which mediator returns
    fun onErrorCode(placement: AdPlacement, errorCode: Any?)
    // Callback of Empty response from mediator
    // param AdPlacement - loader which answers
    // param empty - returns true if the mediator responds but the result is empty
    // param errorCode - returns error code which mediator returns
    fun onErrorCodeEmpty(loader: AdPlacement, empty: Boolean, errorCode: Int)
    // Callback of response from mediator with unit count
    // param AdPlacement - loader which answers
    // param amount - count of units in response
    fun onGotUnitsCount(loader: AdPlacement, amount: Int)
}
