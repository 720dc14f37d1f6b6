/*
 * A constant holder; its private constructor keeps it from being instantiated.
 */
package com.minevel.aiqua.sdk;

final class PushConstants {
    /**
     * Push types that are logged as received but never shown. This version names none, so every
     * type reaches the renderer, which draws the types it has no layout for as basic.
     */
    static final String[] NOT_SUPPORTED = {};

    private PushConstants() {
    }
}
