package com.minevel.internal

import com.minevel.common.MinevelLogger

/**
 * This is the error callback for background remote config fetches. It only logs and does not
 * change the initialization state.
 */
object AsyncErrorLogger : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        MinevelLogger.Loggers.d(p1, "fetch remote config failed (async)")
    }
}
