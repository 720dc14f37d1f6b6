/*
 * Reusable error callback that logs a failed asynchronous remote config fetch at debug level.
 */
package com.minevel.internal

import com.minevel.common.MinevelLogger

object AsyncErrorLogger : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        MinevelLogger.Loggers.d(throwable, "fetch remote config failed (async)")
    }
}
