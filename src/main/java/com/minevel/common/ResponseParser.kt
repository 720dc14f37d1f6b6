/*
 * Turns a whole response stream into one typed value for the code that made the request.
 */
package com.minevel.common

import java.io.InputStream

/** Reads a response body into a T; the caller closes the stream. */
interface ResponseParser<T> {
    fun parse(inputStream: InputStream): T
}
