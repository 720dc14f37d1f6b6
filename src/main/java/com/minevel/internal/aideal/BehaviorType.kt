/*
 * Names the event kinds, rendered in lowercase as the keys BehaviorLogger writes into each entry.
 */
package com.minevel.internal.aideal

import java.util.Locale

internal enum class BehaviorType {
    SCROLL, VISIBILITY;

    override fun toString(): String {
        return super.toString().lowercase(Locale.US)
    }
}
