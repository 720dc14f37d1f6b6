package com.google.firebase.encoders.json

/**
 * An interface that reports the size of an object
 */
interface Sizeable {
    /**
     * Reported size of the object, as an Int.
     */
    val size: Int
}
