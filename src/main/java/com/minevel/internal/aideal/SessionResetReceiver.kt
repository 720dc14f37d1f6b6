/*
 * Responds to a broadcast with action com.minevel.aideal.RESET_SESSION by reading its integer
 * "timer" extra, 0 when absent, and handing it to setLogLevel on Minevel.aiDeal. Any other action
 * or a null intent is ignored.
 */
package com.minevel.internal.aideal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.sdk.Minevel

class SessionResetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && "com.minevel.aideal.RESET_SESSION" == intent.action) {
            val seconds = intent.getIntExtra("timer", 0)
            d("Resetting AiDeal session in $seconds seconds")
            // Nothing happens unless Minevel.aiDeal is a DeferredAiDeal.
            val deferredAiDeal: DeferredAiDeal? = Minevel.aiDeal as? DeferredAiDeal
            deferredAiDeal?.setLogLevel(seconds)
        }
    }
}
