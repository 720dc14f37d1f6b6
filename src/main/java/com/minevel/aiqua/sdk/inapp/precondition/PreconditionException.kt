/*
 * Signals an invalid precondition by wrapping a JSON parsing error or carrying a validation
 * message.
 */
package com.minevel.aiqua.sdk.inapp.precondition

internal class PreconditionException: Exception {
    constructor(t: Throwable): super(t)
    constructor(msg: String): super(msg)
}
