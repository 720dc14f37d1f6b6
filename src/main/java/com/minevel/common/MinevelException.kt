/*
 * Open base exception that carries only a message, for subclasses.
 */
package com.minevel.common

open class MinevelException(message: String) : Exception(message)
