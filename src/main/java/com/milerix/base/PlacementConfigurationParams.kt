/*
 * Lists four placement configuration parameters as enum constants.
 */
package com.milerix.base

enum class PlacementConfigurationParams {
    Country,
    ProviderTimeout,
    MissclickOverlayDisabled,
    NoAutoRotation
}
