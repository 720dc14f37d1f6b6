/*
 * Collects scroll and visibility events as compact JSON arrays and ships the accumulated batch
 * through SocketClient.sendBehaviors. Event methods append serialized entries to a shared pending
 * array under the object's monitor. A non-daemon Timer created by start() calls flush() on its own
 * thread right away and then every three seconds. flush swaps the array out under that lock and
 * sends outside it. stop() cancels the timer without a final flush.
 */
package com.minevel.internal.aideal

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

internal class BehaviorLogger(
    private val clock: Clock,
    private val socket: SocketClient,
) {

    private var lastTimestamp = 0L
    private var lastX = 0
    private var lastY = 0
    private var lastScroll = 0
    private var flushTimer: Timer? = null
    private var pendingBehaviors = JSONArray()

    /**
     * 距上次記錄未滿 SCROLL_LOG_THRESHOLD_MS 的捲動不記錄
     */
    fun onScroll(x: Int, y: Int, scroll: Int) {
        val now = clock.now()

        val interval = now - lastTimestamp
        if (interval < SCROLL_LOG_THRESHOLD_MS) return

        // Scrolls at least SCROLL_INTERRUPTED_MS apart count as a new gesture with zero delta:
        // last scroll 100 at t=1000 and scroll 180 at t=1200 gives diff 80, but at t=1600 gives 0.
        val scrollDiff = if (interval < SCROLL_INTERRUPTED_MS) scroll - lastScroll else 0
        lastTimestamp = now
        lastX = x
        lastY = y
        lastScroll = scroll

        val entry = buildEntry(now, BehaviorType.SCROLL, Visibility.VISIBLE, x, y, scroll, scrollDiff)
        synchronized(this) { pendingBehaviors.put(entry.toString()) }
    }

    fun onVisibilityChanged(visibilityState: Visibility) {
        // This also moves lastTimestamp, so a scroll within 50 ms after a visibility change is
        // dropped.
        lastTimestamp = clock.now()
        val entry = buildEntry(lastTimestamp, BehaviorType.VISIBILITY, visibilityState, lastX, lastY, lastScroll, 0)
        synchronized(this) { pendingBehaviors.put(entry.toString()) }
    }

    private fun buildEntry(
        timestamp: Long,
        type: BehaviorType,
        visibility: Visibility,
        x: Int,
        y: Int,
        scroll: Int,
        scrollDiff: Int
    ): JSONArray {
        // Positional layout: timestamp, {type: true}, visibility, x, y, 0, scroll, 0, scrollDiff.
        return JSONArray().apply {
            put(timestamp)
            put(
                JSONObject().apply {
                    put(type.toString(), true)
                }
            )
            put(visibility.toString())
            put(x)
            put(y)
            put(0)
            put(scroll)
            put(0)
            put(scrollDiff)
        }
    }

    private fun reset() {
        lastTimestamp = 0L
        lastX = 0
        lastY = 0
        lastScroll = 0
        pendingBehaviors = JSONArray()
    }

    fun flush() {
        val batch = synchronized(this) {
            if (pendingBehaviors.length() == 0) return
            // Hands the old array to the caller and installs an empty one, so entries added during
            // sending go into the next batch.
            pendingBehaviors.also { pendingBehaviors = JSONArray() }
        }

        socket.sendBehaviors(batch)
    }

    fun start() {
        reset()
        flushTimer?.cancel()
        flushTimer = Timer("behaviorLogger", false).apply {
            scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        flush()
                    }
                },
                0L,
                BEHAVIOR_LOG_INTERVAL_MS,
            )
        }
    }

    fun stop() {
        flushTimer?.cancel()
        flushTimer = null
    }

    companion object {
        private const val SCROLL_LOG_THRESHOLD_MS = 50L
        private const val SCROLL_INTERRUPTED_MS = 500L
        private const val BEHAVIOR_LOG_INTERVAL_MS = 3000L
    }
}
