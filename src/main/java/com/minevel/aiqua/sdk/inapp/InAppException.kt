/*
 * Exception that carries only a message and is visible only inside this module.
 */
package com.minevel.aiqua.sdk.inapp

internal class InAppException(msg: String) : Exception(msg)
