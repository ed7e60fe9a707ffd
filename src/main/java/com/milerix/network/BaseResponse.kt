/*
 * Wraps a response's typed payload and its untyped error value, and either may be null.
 */
package com.milerix.network

class BaseResponse<T>(

    val data: T?,

    val error: Any?
)
