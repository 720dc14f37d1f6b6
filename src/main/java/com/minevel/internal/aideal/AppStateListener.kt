/*
 * Turns app foreground/background transitions into visibility entries on a BehaviorLogger, but
 * only while data collection is enabled. Turning collection off instead posts a socket disconnect
 * to the main thread. Enabling collection replays the detector's current state at once, so the
 * logger does not wait for the next transition.
 */
package com.minevel.internal.aideal

import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.common.ApplicationStateDetector.State

/**
 * 依 App 前景/背景狀態記錄可見度，資料收集關閉時斷開 socket
 */
internal class AppStateListener(
    private val socketClient: SocketClient,
    private val behaviorLogger: BehaviorLogger
) : ApplicationStateDetector.Listener {

    private var dataCollectionEnabled = false
    /**
     * The same instance goes to both cancelRunOnMainThread and runOnMainThread in
     * setDataCollectionEnabled.
     */
    private val disconnectTask = Runnable {
        d("disconnect")
        socketClient.disconnect()
    }

    fun setDataCollectionEnabled(enable: Boolean) {
        d("onDataCollectionEnabled: %b", enable)
        dataCollectionEnabled = enable

        if (enable) {
            handleState(ApplicationStateDetector.getInstance().state)
        } else {
            //取消尚未執行的 disconnect，再於主執行緒重新排入
            MinevelUtil.cancelRunOnMainThread(disconnectTask)
            MinevelUtil.runOnMainThread(disconnectTask)
        }
    }

    private fun handleState(state: State?) {
        // A null state or disabled collection drops the event, and nothing is kept for later.
        if (state != null && dataCollectionEnabled) {
            if (state == State.FOREGROUND) {
                d("APP foreground")
                behaviorLogger.onVisibilityChanged(Visibility.VISIBLE)
            } else {
                d("APP background")
                behaviorLogger.onVisibilityChanged(Visibility.HIDDEN)
                // Going to the background sends pending entries at once, including the HIDDEN
                // entry just added.
                behaviorLogger.flush()
            }
        }
    }

    override fun onStateChanged(oldState: State, newState: State) {
        if (newState == oldState) return
        handleState(newState)
    }
}
