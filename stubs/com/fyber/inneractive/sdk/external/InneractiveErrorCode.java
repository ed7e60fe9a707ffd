// Local stand-in for the Fyber / DT Exchange SDK (not the SDK): lets the project's code run; no network.
package com.fyber.inneractive.sdk.external;

/** The stand-in fails a request only for an empty spot id. */
public enum InneractiveErrorCode {
    INVALID_INPUT
}
