package com.minevel.aiqua.sdk

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.minevel.common.MinevelLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * Routes incoming push payloads: silent events go to the job scheduler, notification payloads to
 * the notification service.
 */
internal class PushMessageHandler(
    private val context: Context,
    private val silentPushHandler: SilentPushHandler,
){
    constructor(context: Context) : this(context, JobSchedulerSilentPushHandler(context))

    /**
     * Decide if Minevel Aiqua sdk can handle the remote push message
     * @param rawString A string containing raw JSON data
     * @return True if Minevel Aiqua sdk has handled or can handle the remote message
     */
    fun handleMessage(rawString: String): Boolean {
        val messageJson = parseJson(rawString) ?: return false
        val source = messageJson.optString("source")
        val type = messageJson.optString("type")
        val events = messageJson.optString("events")
        val message = messageJson.optString("message")

        // Order matters: silent is checked first, then a raw QG payload, then a QG payload nested
        // in "message".
        if (isSilentMessage(source, type, message)) {
            handleSilentEvents(events)
        } else if (isQgMessage(rawString)) {
            showNotification(rawString)
        } else if (isNormalPush(source, type, message)) {
            showNotification(message)
        } else {
            return false
        }

        return true
    }

    /**
     * Handles remote message data given as a map
     * @param data All remote message data
     * @return True if the message is handled by Minevel
     */
    fun handlePush(data: MutableMap<String, String>): Boolean {
        MinevelLogger.Loggers.d("remote message data from native: $data")
        val source = data["source"]
        val type = data["type"]
        val message = data["message"]

        if (isSilentMessage(source, type, message)) {
            handleSilentEvents(data["events"])
        } else if (isNormalPush(source, type, message)) {
            // Non-null here because isNormalPush returns false for a null message.
            showNotification(message!!)
        } else {
            return false
        }

        return true
    }

    /**
     * Determines if the message can be handled by Minevel
     * @param data All remote message data
     * @return True if the message can be handled by Minevel
     */
    fun isHandled(data: MutableMap<String, String>): Boolean {
        val source = data["source"]
        val type = data["type"]
        val message = data["message"]

        // Unlike the raw-string overload, this does not treat the map itself as a QG message.
        return isSilentMessage(source, type, message) || isNormalPush(source, type, message)
    }

    /**
     * Determines if the raw message can be handled by Minevel
     * @param rawString A string containing raw JSON data
     * @return True if the message can be handled by Minevel
     */
    fun isHandled(rawString: String): Boolean {
        val messageJson = parseJson(rawString) ?: return false
        val source = messageJson.optString("source")
        val type = messageJson.optString("type")
        val message = messageJson.optString("message")

        return isSilentMessage(source, type, message) || isQgMessage(rawString) || isNormalPush(source, type, message)
    }

    private fun isSilentMessage(source: String?, type: String?, message: String?): Boolean {
        // Silent only when message is absent or empty and source is exactly "minevel" with type
        // "silent".
        return (message == null || message.isEmpty()) && source != null && type != null && source == "minevel" && type == "silent"
    }

    private fun isNormalPush(source: String?, type: String?, message: String?): Boolean {
        // A normal push has an unlabeled envelope whose "message" string is itself a QG JSON
        // payload.
        return isQgMessage(message) && (source == null || source.isEmpty()) && (type == null || type.isEmpty())
    }

    private fun showNotification(message: String) {
        MinevelLogger.Loggers.d("Handle normal push data: $message")
        val bundle = Bundle()
        bundle.putString("message", message)
        val notificationIntent =
            Intent(context, NotificationJobIntentService::class.java)
        notificationIntent.action = "QG"
        notificationIntent.putExtras(bundle)
        NotificationJobIntentService.dispatchWork(context, notificationIntent)
    }

    private fun isQgMessage(message: String?): Boolean {
        if (message == null || message.isEmpty()) {
            return  false
        }

        return try {
            val jsonObject = JSONObject(message)
            val source = jsonObject.optString("source")
            val type = jsonObject.optString("type")

            // Source must be exactly "QG"; a missing type yields "" and still qualifies.
            source == "QG" && type != "silent"
        } catch (e: JSONException) {
            MinevelLogger.Loggers.d(e, "Failed to decode push message")
            false
        }
    }


    private fun parseJson(json: String): JSONObject? {
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            MinevelLogger.Loggers.d(e, "Remote message data from hybrid SDK is not a valid JSON")
            null
        }
    }

    private fun handleSilentEvents(events: String?) {
        MinevelLogger.Loggers.d("Handle silent push events: $events")
        silentPushHandler.scheduleJob(events)
    }


}
