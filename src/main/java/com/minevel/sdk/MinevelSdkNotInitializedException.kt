/*
 * IllegalStateException that always carries the fixed MESSAGE below.
 */
package com.minevel.sdk

class MinevelSdkNotInitializedException : IllegalStateException(MESSAGE) {
    companion object {
        const val MESSAGE: String = "Minevel SDK is not initialize"
    }
}
