/*
 * Gives the current wall-clock time, which can jump whenever the device clock is changed.
 */
package com.minevel.internal.aideal

/**
 * Time source of the behavior log: wall-clock milliseconds, the timestamps sent with each entry.
 */
internal class Clock {
    fun now(): Long = System.currentTimeMillis()
}
