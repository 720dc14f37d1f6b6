/*
 * Holds one immutable push flag, built through Builder, where the flag stays false unless
 * withUseMinevelFcmKey sets it before build.
 */
package com.minevel.internal.push

/**
 * Push settings read from the manifest at configure time: whether the device token is taken from
 * Minevel's own Firebase project instead of the app's.
 */
class PushConfig private constructor(val useMinevelFcmKey: Boolean) {
    class Builder {
        private var useMinevelFcmKey = false

        fun withUseMinevelFcmKey(useMinevelFcmKey: Boolean) = apply { this.useMinevelFcmKey = useMinevelFcmKey }

        fun build() = PushConfig(useMinevelFcmKey)
    }
}
