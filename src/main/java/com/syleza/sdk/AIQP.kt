/*
 * A @JvmStatic initialize hook for Java callers whose empty body makes every call a no-op.
 */
package com.syleza.sdk

import android.content.Context

/**
 * Start hook that QuantumCoordinator calls after it sets up recommendation, before it loads the
 * inbox and starts the session. The SDK has nothing to start at this point, so it does nothing.
 */
object AIQP {
    @JvmStatic
    fun initialize(context: Context) {
    }
}
