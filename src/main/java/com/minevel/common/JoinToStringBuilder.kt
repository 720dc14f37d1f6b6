/*
 * Writes the prefix, then each element through the callback with the separator before every
 * element but the first, then the postfix, all into the given builder, and returns that same
 * builder.
 */
package com.minevel.common

/**
 * Like joinToString, into stringBuilder: callback writes each element itself.
 */
fun <T> Iterable<T>.joinToStringBuilder(
    stringBuilder: StringBuilder,
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    callback: (T) -> Unit,
): StringBuilder {
    stringBuilder.append(prefix)
    forEachIndexed { index, element ->
        if (index > 0) stringBuilder.append(separator)
        callback(element)
    }
    return stringBuilder.append(postfix)
}
