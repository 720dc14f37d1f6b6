/*
 * Declares instance calls that test a push message and read or renew an identifier.
 */
package com.syleza.api

/**
 * Instance members of the QG facade that bridge to the Minevel SDK's own identifiers and push
 * check.
 */
interface InternalInstanceAPI {
    fun isMinevelPush(message: Any): Boolean

    fun getMinevelId(): String

    fun renewMinevelId()
}
