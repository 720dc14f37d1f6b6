/*
 * Records ad clicks, impressions and sales as JSON events, sends each one right away through the
 * RmnAdsClient, and keeps the ones that fail in an EventStore so they can be sent again. All work
 * that touches the store, the sender or the count runs as tasks on one single-thread executor, so
 * these tasks run one at a time in the order they were queued. Setup prunes the store, loads the
 * count of unsent events and starts a resend loop that repeats every 15000 until destroy shuts the
 * executor down. After that, new tasks are dropped, so the loop stops and late callbacks store
 * nothing.
 */
package com.minevel.internal.rmn

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.Sale
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

internal class EventTracker(context: Context, client: RmnAdsClient?) {
    /**
     * Only worker thread; eventCount and sender are read and written only inside tasks run here.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val store = EventStore()
    private var sender: RmnAdsClient? = null
    /**
     * Number of unsent events held in the store; resendUnsent skips the database query while it is
     * zero.
     */
    private var eventCount: Int = 0

    init {
        // Queued as the first task, so sender is set before any later task runs.
        execute {
            sender = client
            try {
                val numDeletedExpiredEvents = store.deleteExpiredEvents(context)
                Loggers.d("delete expired: %d", numDeletedExpiredEvents)
            } catch (t: Throwable) {
                Loggers.d(t, "delete expired failed")
            }
            try {
                val numDeletedOverflowedEvents = store.trimOldEvents(context)
                Loggers.d("delete overflowed: %d", numDeletedOverflowedEvents)
            } catch (t: Throwable) {
                Loggers.d(t, "delete overflowed failed")
            }
            try {
                eventCount = store.getEventCount(context)
            } catch (t: Throwable) {
                Loggers.d(t, "get event count failed")
            }
            Loggers.d("initialize: count=%d", eventCount)
            resendUnsent(context)
        }
    }

    fun destroy() {
        execute {
            Loggers.d("destroy")
            sender = null
            store.closeDatabase()
            executor.shutdown()
        }
    }

    fun flush(context: Context) {
        execute {
            Loggers.d("flush")
            val events = store.getEvents(context)
            // clear queues a separate task, so the store is wiped after this task ends; the events
            // read above are still sent.
            clear(context)
            // updateCount is false because clear resets eventCount to zero, so successful deletes
            // must not lower it further.
            sendEvents(context, events, false)
        }
    }

    fun clear(context: Context) {
        execute {
            Loggers.d("clear")
            store.clearEvents(context)
            eventCount = 0
        }
    }

    fun trackClick(context: Context, adId: String, misc: String?) {
        val event = getBaseEvent(context, "click")
            .put("ad_id", adId)
            .put("misc", misc ?: "")
        storeEvent(context, event)
    }

    fun trackImpression(context: Context, adId: String, misc: String?) {
        val event = getBaseEvent(context, "impression")
            .put("ad_id", adId)
            .put("misc", misc ?: "")
        storeEvent(context, event)
    }

    fun trackSale(context: Context, orderId: String?, sales: List<Sale>) {
        val event = getBaseEvent(context, "sale")
        val salesInfo = JSONArray()
        for (sale in sales) {
            salesInfo.put(sale.toVendorEventInfo())
        }
        event.put("sales", salesInfo)
        // The order_id key is left out for a null or empty id; the sales array may be empty.
        if (!orderId.isNullOrEmpty()) {
            event.put("order_id", orderId)
        }
        storeEvent(context, event)
    }

    private fun storeEvent(context: Context, event: JSONObject) {
        // The event is only written to the store if the immediate send reports an error.
        execute { sender?.logEvent(context, event, object : AsyncResult<Void?>() {
            override fun onError(error: MinevelError, message: String?, throwable: Throwable?) {
                throwable?.let {
                    Loggers.d(it, "log event failed: %s, %s", error, message)
                } ?: Loggers.d("log event failed: %s, %s", error, message)
                // The insert is queued back onto the executor because the callback may arrive on
                // another thread; a negative row id counts as a failed insert.
                execute {
                    if (store.insertEvent(context, event) >= 0) {
                        ++eventCount
                    } else {
                        Loggers.d("insert event failed")
                    }
                }
            }
        }) }
    }

    /**
     * Each entry is a store row id paired with its event; events that fail to send stay in the
     * store for the next resend.
     */
    private fun sendEvents(context: Context, events: List<Pair<Long, JSONObject>>, updateCount: Boolean) {
        Loggers.d("start sending events: %d, %b", events.size, updateCount)
        for (pair in events) {
            val id = pair.first
            val event = pair.second
            sender?.logEvent(context, event, object : AsyncResult<Void?>() {
                override fun onSuccess(v: Void?) {
                    execute {
                        val numDeleted = store.deleteEvent(context, id)
                        if (updateCount) {
                            // Subtracts the number of rows actually deleted, so the count drops by
                            // 0 if the row is already gone.
                            eventCount -= numDeleted
                        }
                    }
                }

                override fun onError(error: MinevelError, message: String?, throwable: Throwable?) {
                    throwable?.let {
                        Loggers.d(it, "send event failed: %s, %s", error, message)
                    } ?: Loggers.d("send event failed: %s, %s", error, message)
                }
            })
        }
    }

    private fun getBaseEvent(context: Context, eventType: String): JSONObject {
        return JSONObject()
            .put("event_type", eventType)
            .put("marketplace_id", (Minevel.rmn as? RmnAdsManager)?.marketplaceId)
            .put("session_id", SdkUtil.getUserId(context).toString())
            .put("device_type", "android")
    }

    // Runs the task on the single-thread executor unless it has been shut down
    private fun execute(runnable: Runnable) {
        // Locking on the executor makes the shutdown check and the submit one step for concurrent
        // callers; exceptions from a task are caught and logged inside the worker.
        synchronized(executor) {
            if (executor.isShutdown || executor.isTerminated) {
                Loggers.d("execute but already destroyed")
                return
            }
            try {
                executor.execute {
                    try {
                        runnable.run()
                    } catch (t: Throwable) {
                        Loggers.d(t, "execute failed")
                    }
                }
            } catch (t: Throwable) {
                Loggers.d(t, "execute failed")
            }
        }
    }

    private fun scheduleResend(context: Context) {
        execute {
            resendUnsent(context)
        }
    }

    private fun resendUnsent(context: Context) {
        try {
            // Reads the store only when the count says unsent events exist.
            if (eventCount > 0) {
                sendEvents(context,store.getEvents(context),true)
            }
        } catch (t: Throwable) {
            Loggers.d(t, "handle unsent events failed")
        } finally {
            // Reschedules from finally, so the loop continues even after a failure; once destroy
            // has shut the executor down, scheduleResend's execute returns early and the loop
            // ends.
            MinevelUtil.runOnMainThread(15000) {
                scheduleResend(context)
            }
        }
    }

    companion object
}
