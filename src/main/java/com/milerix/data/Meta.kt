/*
 * Response metadata holding only an optional group string.
 */
package com.milerix.data

data class Meta(
    val group: String?
)
