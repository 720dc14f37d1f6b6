/*
 * Enumerates the SDK's failure kinds. errorCode is the ordinal, so reordering or inserting entries
 * changes the numbers scripts see; Unknown, for example, is 6.
 */
package com.minevel.sdk

enum class MinevelError {
    ApplicationNotExist,
    AppIdNotSet,
    FetchRemoteConfigFailed,
    InvalidEndpoint,
    InvalidParameters,
    ModuleNotInitialized,
    Unknown;

    /** The error as a number, for a web page's script. */
    val errorCode: Int
        get() = ordinal

    companion object {
        /** The error of a failed HTTP status: 400 and 404 (bad query or unknown id) are the caller's. */
        @JvmStatic
        fun from(statusCode: Int): MinevelError = when (statusCode) {
            400, 404 -> InvalidParameters
            else -> Unknown
        }
    }
}
