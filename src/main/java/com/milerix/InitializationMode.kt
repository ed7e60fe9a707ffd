package com.milerix

// initialization mode for different behaviour of adCore at very beginning
enum class InitializationMode {
    /**
     * Four modes: waiting or not, each with parallel or serial.
     */
    DONT_WAIT_INITIALIZATION_PARALLEL,

    DONT_WAIT_INITIALIZATION_SERIAL,

    WAIT_INITIALIZATION_PARALLEL,

    WAIT_INITIALIZATION_SERIAL
}
