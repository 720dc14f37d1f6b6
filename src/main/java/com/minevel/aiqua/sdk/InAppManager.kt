/*
 * Keeps a set of in-app campaigns, picks the first one that matches a tracked event, and shows it
 * as an overlay view in the app's latest activity. Payloads pass through onCampaignsReceived or
 * onCampaignReceived into processCampaigns, which merges them with the persisted display history
 * and swaps them into campaignMap under lock. Matching runs isEligible on each campaign in map
 * order, records the winner in activeCampaign or controlGroupCampaign, and schedules
 * displayDelayOrShow on the main thread. That step waits out any delay, downloads images on the IO
 * dispatcher, then builds and attaches an InAppView on Main. View callbacks and the activity
 * lifecycle listener then count displays, report failures, handle permanent closes and re-attach
 * the view on resume.
 */
package com.minevel.aiqua.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore
import com.minevel.aiqua.sdk.inapp.InAppConditionEvaluator
import com.minevel.aiqua.sdk.inapp.logClosed
import com.minevel.aiqua.sdk.inapp.model.Badge
import com.minevel.aiqua.sdk.inapp.model.CampaignPayload
import com.minevel.aiqua.sdk.inapp.model.ConditionGroup
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionChecker
import com.minevel.aiqua.sdk.inapp.trackNotificationEvent
import com.minevel.aiqua.sdk.repo.PreferenceStore
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.common.json.toMap
import com.minevel.internal.util.ImageLoader
import com.syleza.sdk.AiqInbox
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * The in-app manager.
 */
class InAppManager(context: Context) {
    /**
     * Integer codes carried in a campaign's messageType; fromValue returns null for an unknown
     * code, and callers then drop or skip that campaign.
     */
    enum class MessageType(val value: Int) {
        ControlGroup(0), Floating(1), Image(2), Sized(3), Inbox(4), Html(5), CreativeStudio(6);

        /**
         * Linear search over all constants; the first constant whose value equals the argument is
         * returned, or null if none does.
         */
        companion object CampaignTypeLookup {
            @JvmStatic
            fun fromValue(value: Int) =
                values().find { it.value == value }
        }
    }

    /**
     * Error codes of in-app campaigns.
     */
    enum class ErrorCode(val value: String) {
        /**
         * Each value string is sent as the "reason" field of the failed event, and fromMessage
         * turns an exception message that equals one of these strings back into its code.
         */
        INVALID_CAMPAIGN_PAYLOAD("invalid_campaign_payload"),
        INVALID_CAMPAIGN_ICON("invalid_campaign_icon"),
        INVALID_CAMPAIGN_IMAGE("invalid_campaign_image"),
        DISPLAY_CAMPAIGN_EXCEPTION("display_campaign_exception"),
        DISPLAY_CAMPAIGN_ERROR("display_campaign_error"),
        DISPLAY_CAMPAIGN_NO_ACTIVITY("display_campaign_no_activity"),
        SETUP_CAMPAIGN_EXCEPTION("setup_campaign_exception"),
        GIOSG_ERROR_TIMEOUT("giosg_timed_out"),
        MISSING_CSTUDIO_ENDPOINT("missing_cstudio_endpoint");

        /**
         * Returns null for a null message or for text that matches no constant;
         * displayCampaignOnMain then falls back to DISPLAY_CAMPAIGN_EXCEPTION.
         */
        companion object CloseReasonLookup {
            @JvmStatic
            fun fromMessage(value: String?) = values().find { it.value == value }
        }
    }

    /**
     * Listener of the in-app views (badge, sized, HTML and creative studio layouts). The views name
     * one event in several ways, and each name hands on to the event's last name, so a listener
     * overrides the one it knows:
     * - tapped: onClick, onTap, onBadgeClicked
     * - shown (the creative studio reports its start with onClose): onClose, onShown, onAction()
     * - finished, with an error or null when the user closed it: dispatch, onDismiss,
     *   onAction(error, extras), onClosed
     * onDismissed and onError stand alone.
     */
    interface ActionListener {
        fun onClick() = onTap()
        fun onTap() = onBadgeClicked()
        fun onBadgeClicked() {}
        fun onClose() = onShown()
        fun onShown() = onAction()
        fun onAction() {}
        fun dispatch() = onAction(null, null)
        fun onDismiss() = onAction(null, null)
        fun onAction(errorCode: ErrorCode?, extras: Map<*, *>?) = onClosed(errorCode, extras)
        fun onClosed(errorCode: ErrorCode?, extras: Map<*, *>?) {}
        fun onDismissed() {}
        fun onError(error: Throwable?) {}
    }

    /**
     * Listener of a campaign view's lifecycle.
     */
    interface CampaignViewListener {
        fun onShown()

        /**
         * Both arguments default to null, so a caller can report a close that has no reason or
         * extras.
         */
        fun onClosed(reason: ErrorCode? = null, extras: Map<String, Any?>? = null)

        fun onReady()

        fun onError(error: Throwable)
    }

    /**
     * The timer ticks once per second, but only onFinish acts. It is created inside
     * displayDelayOrShow, which is run through runOnMainThread, and it holds the event name and
     * parameters so that the delayed display can use them later.
     */
    private class DisplayDelayTimer(
        millisInFuture: Long,
        private val manager: InAppManager,
        private val campaign: InAppContent,
        private val eventName: String,
        private val eventParam: JSONObject?
    ) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        /**
         * Eligibility is not checked again here; displayCampaignView later checks the activity,
         * the visibility and whether this campaign is still the active one.
         */
        override fun onFinish() {
            manager.runDisplayTask(campaign, eventName, eventParam)
        }
    }

    companion object {
        /**
         * Canonical class names of paused activities, shared by every manager instance. Entries
         * are only ever added, so a paused activity class stays paused for the life of the
         * process.
         */
        private val pausedActivities: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

        /**
         * Disables rendering of in-app campaigns while the activities of the specified class are
         * active.
         * @param activityClass A class representing an Android activity.
         */
        @JvmStatic
        fun pauseInAppCampaigns(activityClass: Class<out Any>?) {
            // A null class is ignored. So is a class with no canonical name, such as an anonymous
            // or local class. The add itself is done on the main thread.
            activityClass ?: return
            val activityName = activityClass.canonicalName ?: return
            MinevelUtil.runOnMainThread {
                Loggers.d("pauseInAppCampaigns: %s", activityName)
                pausedActivities.add(activityName)
            }
        }

        /**
         * Each key is a campaign id as decimal text, and its value is the campaign's JSON. A
         * non-numeric key or a bad object is logged and skipped, and the other entries are kept.
         * The outer catch covers failures while iterating the keys.
         */
        fun campaignsFromJson(json: JSONObject) : LinkedHashMap<Long, InAppContent> {
            val campaigns = LinkedHashMap<Long, InAppContent>()
            try {
                for (key in json.keys()) {
                    try {
                        val item = json.getJSONObject(key)
                        campaigns[key.toLong()] = InAppContent.fromJson(item)
                    } catch (e: Throwable) {
                        Loggers.e(e, "Load history campaigns from JSONObject failed.")
                    }
                }
            } catch (e: Throwable) {
                Loggers.e(e, "Load history campaigns from JSONObject failed.")
            }
            return campaigns
        }

        /**
         * The id comes from each item's notificationId. If two items share an id, the later item's
         * content replaces the earlier value, but the entry keeps its first position in the
         * LinkedHashMap.
         */
        fun campaignsFromJson(array: JSONArray) : LinkedHashMap<Long, InAppContent> {
            val campaigns = LinkedHashMap<Long, InAppContent>()
            for (i in 0 until array.length()) {
                try {
                    val item = array.getJSONObject(i)
                    campaigns[item.getLong("notificationId")] = InAppContent.fromJson(item)
                } catch (e: Throwable) {
                    Loggers.e(e, "Load history campaigns from JSONArray failed.")
                }
            }
            return campaigns
        }
    }

    private val appContext: Context = context
    /**
     * eventLog supplies the logged events that checkPrecondition tests against a campaign's
     * precondition.
     */
    private val eventLog = LoggedEventStore.getInstance(context)
    private val campaignRepo = PreferenceStore(context)
    /**
     * Guards campaignMap and the history writes done through saveCampaignHistory.
     */
    private val lock = ReentrantLock()
    /**
     * When false, views are built but not attached, and displays are not counted in
     * onMessageViewed.
     */
    private var visible = true
    private var inAppView: InAppView? = null
    private var displayTimer: CountDownTimer? = null
    /**
     * Null until the first processCampaigns call and again after clearCampaigns. Insertion order
     * is match priority, because matchAndDisplayWithId takes the first eligible entry.
     */
    private var campaignMap: LinkedHashMap<Long, InAppContent>? = null
    private var activeCampaign: InAppContent? = null
    /**
     * Set when a campaign is matched and cleared once its display has been counted, so that
     * showing it again after an activity resume does not add another history entry.
     */
    private var activeCampaignId: Long? = null
    /**
     * Control-group matches are kept apart from activeCampaign; no view is shown for them, and
     * only a received event is tracked.
     */
    private var controlGroupCampaign: InAppContent? = null

    /**
     * On resume, the campaign held by the current view is shown again in the newly resumed
     * activity. The view's messageId and extras are passed on as the event name and parameters.
     */
    private val lifecycleListener = object : ApplicationStateDetector.Listener {
        override fun onActivityResumed(activity: Activity) {
            val view = inAppView
            if (view?.message == null) {
                Loggers.d("activity resumed (no active campaign): %s", activity)
                return
            }
            if (!isActivityAllowed(activity)) {
                Loggers.d("activity resumed (in app paused): %s, %s", activity, view)
                return
            }
            Loggers.d("activity resumed: %s, %s", activity, view)
            // Syncing first copies the view's margin, badge and expand state into activeCampaign,
            // so the display that follows, with isDelay false, restores the view as the user left
            // it.
            syncDisplayedState()
            activity.runOnUiThread {
                displayCampaign(activity, activeCampaign, false, view.messageId, view.extras)
            }
        }

        // Acts only on a real change into BACKGROUND while the isFal flag is set. The flag is
        // cleared first, so this runs once until the flag is set again, even when the stored
        // message is empty.
        override fun onStateChanged(oldState: ApplicationStateDetector.State, newState: ApplicationStateDetector.State) {
            if (ApplicationStateDetector.State.BACKGROUND == newState
                && oldState != newState
                && campaignRepo.isFal) {
                campaignRepo.isFal = false
                val message = campaignRepo.firstExitPush
                if (message.isNotEmpty()) {
                    Loggers.d("first exit push: %s", message)
                    // The stored message travels under the "message" key, in an intent with action
                    // "QG", to NotificationJobIntentService.
                    val i = Intent(appContext, NotificationJobIntentService::class.java)
                    i.action = "QG"
                    val b = Bundle()
                    b.putString("message", message)
                    i.putExtras(b)
                    NotificationJobIntentService.dispatchWork(appContext, i)
                }
            }
        }
    }

    /**
     * If the app is already in the foreground when the manager is built, it attaches at once to
     * the latest activity, if that activity is still reachable. After that it registers for later
     * resumes and state changes.
     */
    init {
        val stateDetector = ApplicationStateDetector.getInstance()
        if (ApplicationStateDetector.State.FOREGROUND == stateDetector.state) {
            stateDetector.getLatestActivity()?.get()?.let { attachToActivity(it) }
        }
        stateDetector.addListener(lifecycleListener)
    }

    /**
     * Matches and displays a campaign.
     *
     * @param eventName event name
     * @param eventParam event parameters
     * @return `true` if a campaign matched
     */
    fun matchAndDisplay(eventName: String, eventParam: JSONObject?) = matchAndDisplayWithId(eventName, eventParam, null)

    /**
     * Displays a campaign.
     *
     * @param activity an activity
     * @param campaign a campaign to display
     * @param isDelay `true` to skip a campaign that is already displayed
     * @param eventName event name
     * @param eventParam event parameters
     */
    fun displayCampaign(activity: Activity?, campaign: InAppContent?, isDelay: Boolean, eventName: String?, eventParam: JSONObject?) {
        // A null activity or campaign is logged and ignored. The real work always runs on the main
        // thread.
        if (campaign == null || activity == null) {
            Loggers.d("display campaign but invalid state: %s, %s", activity, campaign)
            return
        }
        MinevelUtil.runOnMainThread { displayCampaignOnMain(activity, campaign, eventName, eventParam, isDelay) }
    }

    /**
     * Checks if displaying in-app messages if allowed on an activity.
     *
     * @param activity Activity to check
     * @return `true` if displaying in-app messages is allowed
     */
    fun isActivityAllowed(activity: Activity) : Boolean {
        // An activity class with no canonical name is never allowed.
        val activityName = activity.javaClass.canonicalName ?: return false
        return !pausedActivities.contains(activityName)
    }

    /**
     * Determines if a campaign's control factors satisfy current states.
     *
     * @param eventName event name
     * @param eventParam event parameters
     * @param campaign a campaign to check
     * @return `true` if the campaign is eligible for display
     */
    private fun isEligible(eventName: String, eventParam: JSONObject?, campaign: InAppContent) : Boolean {
        // The checks run in a fixed order: time window, show-once, permanent close, max count,
        // event conditions, display interval, total and daily caps, and finally the precondition.
        // The first failure logs and returns false, and any exception also yields false.
        try {
            val startTime = campaign.startTime
            val endTime = campaign.endTime
            val timestamp = SdkUtil.currentTimeSeconds()
            // Start and end are in seconds, and both ends of the window are inclusive: a campaign
            // whose startTime or endTime equals now still passes.
            if (startTime > timestamp || endTime < timestamp) {
                Loggers.d("not matched (expiry check): %d, %d, %d, %s, %s, %s",
                    timestamp, startTime, endTime, campaign, eventName, eventParam)
                return false
            }
            val showOnce = campaign.isShowOnce
            val displayed = campaign.isDisplayed
            if (showOnce && displayed) {
                Loggers.d("not matched (show once): %s, %s, %s", campaign, eventName, eventParam)
                return false
            }
            if (campaign.closedPermanently) {
                Loggers.d("not matched (close permanently): %s, %s, %s", campaign, eventName, eventParam)
                return false
            }
            // A maxCount of -1 means no limit. Example: maxCount 3 with three history entries
            // gives 3 <= 3, so the campaign is rejected.
            val maxCount = campaign.maxCount
            val history = campaign.history
            val displayCount = history.size
            if (maxCount != -1 && maxCount <= displayCount) {
                Loggers.d("not matched (max times): %d, %d, %s, %s, %s",
                    displayCount, maxCount, campaign, eventName, eventParam)
                return false
            }
            val conditionGroup = campaign.conditionGroup
            if (!isConditionMet(eventName, conditionGroup, eventParam)) {
                Loggers.d("not matched (condition): %s, %s, %s", campaign, eventName, eventParam)
                return false
            }
            val dailyCap = campaign.dailyCap
            // Converts minutes to milliseconds, so that it matches the history entries recorded by
            // System.currentTimeMillis; for example, 30 minutes becomes 1,800,000.
            val displayInterval = campaign.intervalMinutes * 60 * 1000
            val now = System.currentTimeMillis()
            val count = history.size
            // A campaign that has never been shown skips the interval and cap checks, and only its
            // precondition decides.
            if (count == 0) {
                if (checkPrecondition(campaign)) return true
                else {
                    Loggers.d("not matched (precondition, no history): %s, %s, %s", campaign, eventName, eventParam)
                    return false
                }
            }
            // The last entry is the latest display, because markCampaignDisplayed always appends
            // the current time.
            val lastDisplayTime = history[count - 1]
            if (now - lastDisplayTime < displayInterval) {
                Loggers.d("not matched (display interval): %d, %d, %d, %s, %s, %s",
                    now, lastDisplayTime, displayInterval, campaign, eventName, eventParam)
                return false
            }
            val totalCap = campaign.totalCap
            // A totalCap of zero means no cap, so after the interval check only the precondition
            // remains.
            if (totalCap == 0) {
                if (checkPrecondition(campaign)) return true
                else {
                    Loggers.d("not matched (precondition, no total cap): %s, %s, %s", campaign, eventName, eventParam)
                    return false
                }
            }
            if (count < totalCap) {
                if (checkPrecondition(campaign)) return true
                else {
                    Loggers.d("not matched (precondition, total cap): %d, %d, %s, %s, %s",
                        count, totalCap, campaign, eventName, eventParam)
                    return false
                }
            }
            // This looks up the display totalCap entries back. Example: five entries with totalCap
            // 3 gives index 2, the third-most-recent display. It must lie at least dailyCap
            // calendar days before today, so dailyCap 1 passes if that display was yesterday and
            // fails if it was today.
            val timeOldestCampaign = history[count - totalCap]
            if (daysBetween(timeOldestCampaign, now) < dailyCap) {
                Loggers.d("not matched (daily cap): %d, %d, %d, %s, %s, %s",
                    now, timeOldestCampaign, dailyCap, campaign, eventName, eventParam)
                return false
            }
            if (checkPrecondition(campaign)) return true
            else {
                Loggers.d("not matched (precondition): %s, %s, %s", campaign, eventName, eventParam)
                return false
            }
        } catch (e: Throwable) {
            Loggers.e(e, "match and display exception: %s, %s, %s", campaign, eventName, eventParam)
            return false
        }
    }

    /**
     * Handles the onCampaignsReceived event.
     *
     * @param aiqPayload a JSONObject containing a list of in-app campaigns.
     */
    fun onCampaignsReceived(aiqPayload: JSONObject) {
        // Campaigns are read from the "inapp" object; without it nothing changes, and the existing
        // map is kept.
        val payload =
            aiqPayload.optJSONObject("inapp")
        if (payload == null) {
            Loggers.d("receive campaigns but invalid payload: %s", aiqPayload)
            return
        }
        val container = CampaignPayload.fromJson(payload)
        Loggers.d("receive campaigns: %d", container.campaigns.size)
        val campaigns = mutableListOf<InAppContent>()
        val inboxes = HashMap<String, AiqInbox>()
        val timestamp = SdkUtil.currentTimeSeconds()
        // Each entry is filtered on its own, and an exception is logged per entry, so one bad
        // campaign does not stop the rest.
        for (campaignContainer in container.campaigns) {
            try {
                // An id of -1 is reported as an invalid payload, using -1 as the notification id.
                if (campaignContainer.inApp.id == -1L) {
                    Loggers.d("receive campaign but invalid notification id: %s", campaignContainer)
                    sendFailedEvent(-1L, ErrorCode.INVALID_CAMPAIGN_PAYLOAD)
                    continue
                }
                val data = campaignContainer.inApp
                val type = MessageType.fromValue(data.messageType)
                if (type == null) {
                    Loggers.d("receive campaign but invalid type: %s", data)
                    continue
                }
                // At this stage a campaign whose endTime is at or before now is dropped, so one
                // ending exactly now never reaches the map.
                if (timestamp >= campaignContainer.inApp.endTime) {
                    Loggers.d("receive campaign but ended: %s", data)
                    continue
                }
                // Inbox campaigns never enter the in-app map. They are turned into AiqInbox
                // records, keyed by id text, until this payload's accepted count reaches the
                // record limit.
                if (type == MessageType.Inbox) {
                    if (inboxes.size >= AiqInbox.getRecordLimit()) {
                        Loggers.d("receive campaign (inbox) but reach limit: %s", data)
                        continue
                    }
                    if (timestamp < data.startTime) {
                        Loggers.d("receive campaign (inbox) but not started: %s", data)
                        continue
                    }
                    if (timestamp >= data.endTime) {
                        Loggers.d("receive campaign (inbox) but expired: %s", data)
                        continue
                    }
                    val key = data.id.toString()
                    val inbox = AiqInbox.convertToAiqInbox(data)
                    inboxes[key] = inbox
                } else if (type == MessageType.CreativeStudio) {
                    // A creative studio campaign needs a stored endpoint. Without one, the failure
                    // is reported under the container's notificationId and not under inApp.id.
                    val endpoint = campaignRepo.creativeStudioEndpoint
                    if (endpoint.isNullOrEmpty()) {
                        Loggers.d("receive cs campaign but no endpoint: %s", data)
                        sendFailedEvent(campaignContainer.notificationId, ErrorCode.MISSING_CSTUDIO_ENDPOINT)
                        continue
                    }
                    campaigns.add(campaignContainer.inApp)
                } else {
                    campaigns.add(campaignContainer.inApp)
                }
            } catch (e: Throwable) {
                Loggers.d(e,"process campaign failed: %s", campaignContainer)
            }
        }
        // processCampaigns replaces the whole map with this list, so campaigns that are absent
        // from the payload are dropped, and their stored history is dropped with them on save.
        processCampaigns(campaigns)
        AiqInbox.updateInboxes(appContext, inboxes)
    }

    /**
     * Handles the onCampaignReceived event.
     *
     * @param campaign a JSONObject containing an in-app campaign.
     */
    fun onCampaignReceived(campaign: JSONObject) {
        // A single pushed campaign is put ahead of the held campaigns and then matched at once
        // under a fixed event name.
        Loggers.d("receive campaign (immediate): %s", campaign)
        val content = InAppContent.fromJson(campaign)
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // A failed icon download is reported, but the campaign is still processed and may
                // still be matched.
                val icon = ImageLoader.downloadFile(appContext, content.iconUrl)
                if (icon == null) {
                    sendFailedEvent(content.id, ErrorCode.INVALID_CAMPAIGN_ICON)
                }
                // The new campaign goes first so it is matched first. If the held map already has
                // the same id, putAll replaces this value with the held entry while the key keeps
                // its first position.
                val contents = LinkedHashMap<Long, InAppContent>()
                contents[content.id] = content
                lock.withLock {
                    contents += campaignMap ?: mapOf()
                }
                // Runs on IO because processCampaigns downloads images and waits for the lock.
                processCampaigns(contents.values.toList())
            }
            // Back on Main, matching uses the event name "aiq_immediate_campaign", so only
            // campaigns whose condition group type equals that name can match.
            val value = "immediately"
            val payload = JSONObject().put("display", value)
            matchAndDisplay("aiq_immediate_campaign", payload)
        }
    }

    /**
     * Attaches the associated view to an activity.
     *
     * @param activity an activity
     */
    fun attachToActivity(activity: Activity?) {
        // A null activity is ignored; otherwise the resume path shows the current view's campaign
        // in this activity again.
        if (activity != null) {
            MinevelUtil.runOnMainThread {
                Loggers.d("set current activity: %s", activity)
                lifecycleListener.onActivityResumed(activity)
            }
        }
    }

    /**
     * Removes an in-app campaign.
     */
    fun removeInAppCampaign() {
        // Clears the active campaign, the timer and the view, but leaves campaignMap as it is.
        MinevelUtil.runOnMainThread { clearActiveState() }
    }

    /**
     * Clears campaigns.
     */
    fun clearCampaigns() {
        Loggers.d("clear campaigns")
        // With a null map, every match returns false until processCampaigns runs again.
        lock.withLock {
            campaignMap = null
        }
        MinevelUtil.runOnMainThread { removeInAppCampaign() }
    }

    /**
     * Sets the view visibility.
     *
     * @param isVisible `true` if the view is visible
     */
    fun setVisibility(isVisible: Boolean) {
        // Applied on the main thread; see applyVisibility.
        MinevelUtil.runOnMainThread { applyVisibility(isVisible) }
    }

    /**
     * Callers hold the lock. History entries later than the current time are removed in place.
     * Each campaign is then serialized, a campaign that fails to serialize is left out, and the
     * JSON array is written under the "campaignIdentifier" preference.
     */
    private fun saveCampaignHistory() {
        val campaigns = campaignMap ?: return
        val array = JSONArray()
        for (entry in campaigns) {
            val campaign = entry.value
            val now = System.currentTimeMillis()
            val previousHistory = ArrayList(campaign.history)
            campaign.history.clear()
            for (item in previousHistory) {
                if (item > now) {
                    Loggers.d("update campaign history [%d] removing invalid record: %d", campaign.id, item)
                    continue
                }
                campaign.history.add(item)
            }
            try {
                array.put(campaign.toJson())
            } catch (e: Throwable) {
                Loggers.d(e, "convert to campaign json failed: %s", campaign)
                continue
            }
        }
        SdkUtil.setStringPreference("campaignIdentifier", array.toString(), appContext)
    }

    /**
     * An empty stored value becomes "[]", which gives an empty map. Both object and array forms
     * are accepted; any other token or any parse failure also gives an empty map.
     */
    private fun loadCampaignHistory(): LinkedHashMap<Long, InAppContent> {
        val stored = campaignRepo.campaignHistory
        val content = stored.ifEmpty { "[]" }
        try {
            val token = JSONTokener(content).nextValue()
            if (token is JSONObject) {
                return campaignsFromJson(JSONObject(content))
            } else if (token is JSONArray) {
                return campaignsFromJson(JSONArray(content))
            }
        } catch (e: Throwable) {
            Loggers.e(e, "Parse JSONString failed.")
        }
        return LinkedHashMap()
    }

    /**
     * Builds the failed event: notificationId, then reason if one is given, then any extras.
     * Extras are put last, so an extra under the same key overwrites the earlier value.
     */
    private fun sendFailedEvent(notificationId: Long, error: ErrorCode?, eventParam: Map<String, Any?>? = null) {
        val json = JSONObject()
        json.apply {
            put("notificationId", notificationId)
            if (error != null) {
                put("reason", error.value)
            }
            eventParam?.forEach { (k, v) ->
                put(k, v)
            }
        }
        QuantumCoordinator.getInstance(appContext).trackEventWithParams(
            "qg_inapp_failed",
            json
        )
    }

    /**
     * The event name must equal the group's type. A blank operator or an empty condition list
     * matches without looking at the parameters. Missing parameters track "inapp_param_missing"
     * and fail.
     */
    private fun isConditionMet(eventName: String, conditionGroup: ConditionGroup, inAppParam: JSONObject?) : Boolean {
        if (conditionGroup.type != eventName) {
            return false
        }
        val operator = conditionGroup.operator.lowercase(Locale.ROOT)
        if (operator.isBlank()) {
            return true
        }
        val conditions = conditionGroup.conditions
        if (conditions.isEmpty()) {
            return true
        }

        if (inAppParam == null) {
            QuantumCoordinator.getInstance(appContext).trackEvent("inapp_param_missing")
            return false
        }
        //Delegate the evaluation to a dedicated evaluator
        val evaluator = InAppConditionEvaluator()
        // "and" stops at the first false and "or" stops at the first true. After the loop, "or"
        // gives false and any other operator gives true; an unknown operator text therefore always
        // matches.
        for (condition in conditions) {
            val m = evaluator.evaluate(condition, inAppParam)
            if (operator == "and" && !m) {
                return false
            }
            if (operator == "or" && m) {
                return true
            }
        }
        return operator != "or"
    }

    /***
     * Checks whether a campaign matches its precondition.
     * The logged events within the precondition's time range are checked against the precondition.
     *
     * @param campaignData Contains precondition-related information
     * @return true if precondition is matched
     */
    private fun checkPrecondition(campaignData: InAppContent): Boolean {
        // No precondition means a match. Otherwise only events logged within timeRange before now
        // are passed to the checker.
        val precondition = campaignData.precondition ?: return true
        val oldestTimestamp = System.currentTimeMillis() - precondition.timeRange.toMillis()
        val loggedEvents = eventLog.getEventsSince(oldestTimestamp)
        val checker = PreconditionChecker(precondition, InAppConditionEvaluator())

        return checker.matches(loggedEvents)
    }

    /**
     * The whole pass holds the lock, and the first eligible campaign in map order wins. With a
     * campaignId, used for re-matching after a failure, every campaign up to and including that id
     * is skipped. Example: order A, B, C with campaignId B: A is skipped, B is ignored and clears
     * the flag, and C is checked.
     */
    fun matchAndDisplayWithId(eventName: String, eventParam: JSONObject?, campaignId: Long?): Boolean {
        lock.withLock {
            val campaigns = campaignMap
            if (campaigns.isNullOrEmpty()) {
                Loggers.d("match and display but no campaigns: %s, %s, %s", eventName, eventParam, campaignId)
                return false
            }
            Loggers.d("start match and display: %s, %s, %s", eventName, eventParam, campaignId)
            // While the given campaign is still ahead, campaigns before it are skipped
            var hasCampaignId = campaignId != null && campaigns.containsKey(campaignId)
            for (campaign in campaigns.values) {
                val cId = campaign.id
                if (campaignId == null || campaignId != cId) {
                    if (hasCampaignId) {
                        Loggers.d("not matched (skip): %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                        continue
                    }
                    if (!isEligible(eventName, eventParam, campaign)) {
                        continue
                    }
                    val type = MessageType.fromValue(campaign.messageType)
                    // A control-group match is stored apart and leaves activeCampaign untouched. A
                    // new non-control match replaces the active campaign and clears any pending
                    // control group. A same-campaign match keeps the held object.
                    if (type == MessageType.ControlGroup) {
                        if (!InAppContent.isSameCampaign(controlGroupCampaign, campaign)) {
                            Loggers.d("campaign matched (control group): %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                            controlGroupCampaign = campaign
                        } else {
                            Loggers.d("campaign matched (control group, same): %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                        }
                    } else if (!InAppContent.isSameCampaign(activeCampaign, campaign)) {
                        Loggers.d("campaign matched: %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                        activeCampaign = campaign
                        activeCampaignId = cId
                        controlGroupCampaign = null
                    } else {
                        Loggers.d("campaign matched (same): %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                    }
                    // Returns true once a display is scheduled, even though the display may still
                    // fail or be dropped later.
                    MinevelUtil.runOnMainThread { displayDelayOrShow(campaign, eventName, eventParam) }
                    return true
                } else {
                    Loggers.d("not matched (ignored): %s, %s, %s, %s", campaign, eventName, eventParam, campaignId)
                    hasCampaignId = false
                }
            }
            Loggers.d("finish match and display (not matched): %s, %s, %s", eventName, eventParam, campaignId)
        }
        return false
    }

    /**
     * Cancelling first means only the latest match's delay is pending. delaySeconds is turned into
     * milliseconds, so 5 becomes 5000; zero or a negative value starts the display task at once.
     */
    private fun displayDelayOrShow(campaign: InAppContent, eventName: String, eventParam: JSONObject?) {
        displayTimer?.cancel()
        val delay = campaign.delaySeconds * 1000L
        Loggers.d("arrange display matched campaign: %d, %s, %s, %s", delay, campaign, eventName, eventParam)
        if (delay > 0) {
            displayTimer = DisplayDelayTimer(delay, this, campaign, eventName, eventParam).start()
        } else {
            runDisplayTask(campaign, eventName, eventParam)
        }
    }

    /**
     * Both times are cut back to midnight in the given zone, and the difference is divided by one
     * day in milliseconds. Example: 23:50 yesterday and 00:10 today give 1.
     */
    fun daysBetween(oldestTimestamp: Long, now: Long, timeZone: TimeZone = TimeZone.getDefault()): Long {
        val oldestDate = Calendar.getInstance(timeZone)
        oldestDate.timeInMillis = oldestTimestamp
        oldestDate[Calendar.HOUR_OF_DAY] = 0
        oldestDate[Calendar.MINUTE] = 0
        oldestDate[Calendar.SECOND] = 0
        oldestDate[Calendar.MILLISECOND] = 0
        val currentDate = Calendar.getInstance(timeZone)
        currentDate.timeInMillis = now
        currentDate[Calendar.HOUR_OF_DAY] = 0
        currentDate[Calendar.MINUTE] = 0
        currentDate[Calendar.SECOND] = 0
        currentDate[Calendar.MILLISECOND] = 0
        return (currentDate.timeInMillis - oldestDate.timeInMillis) / TimeUnit.DAYS.toMillis(1)
    }

    /**
     * A null or empty event name means there is nothing to re-match against, so no other campaign
     * is tried.
     */
    private fun rematchCampaign(campaignId: Long, eventName: String?, eventParam: JSONObject?) {
        if (!eventName.isNullOrEmpty()) {
            Loggers.d("re-match and display: %s, %s, %s", campaignId, eventName, eventParam)
            matchAndDisplayWithId(eventName, eventParam, campaignId)
        }
    }

    /**
     * With isDelay true, a campaign that is already on screen is left alone; the resume and
     * visibility paths pass false, so they rebuild it. A control group gets no view: a received
     * event is tracked, the display is recorded, and the pending control group is cleared.
     */
    private fun displayCampaignOnMain(activity: Activity, campaign: InAppContent, eventName: String?, eventParam: JSONObject?, isDelay: Boolean) {
        try {
            if (inAppView?.message != null) {
                if (isDelay && InAppContent.isSameCampaign(inAppView?.message, campaign)) {
                    Loggers.d("display campaign but same: %s", inAppView?.message)
                    return
                }
            }
            val messageType = MessageType.fromValue(campaign.messageType)
            if (messageType == null) {
                Loggers.d("display campaign but invalid type: %s", campaign)
                return
            }
            if (messageType == MessageType.ControlGroup) {
                Loggers.d("display campaign (control group): %s, %s", activity, campaign)
                MinevelUtil.postMainHandler { onControlGroupReceived(campaign) }
                markCampaignDisplayed(campaign)
                controlGroupCampaign = null
                return
            }
            // The view works on a clone, so its state changes stay apart from the map entry until
            // syncDisplayedState adopts view.message as activeCampaign.
            val campaignCopy = campaign.clone()
            // The view works on campaign.clone(). syncDisplayedState later adopts view.message as
            // activeCampaign.
            val view = InAppView(activity, campaignCopy, eventName, eventParam, campaignEventListener)
            view.addMessageView(isDelay)
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // The old overlay is removed before the new one is added. When the manager is hidden,
            // detaching also leaves inAppView null, and applyVisibility(true) later rebuilds the
            // view from activeCampaign.
            detachView()
            if (visible) {
                Loggers.d("display campaign: %s, %s", activity, campaignCopy)
                attachView(activity, view)
            } else {
                Loggers.d("display campaign but campaign invisible: %s, %s", activity, campaignCopy)
            }
        } catch (error: Throwable) {
            // On any failure the active state is cleared. An exception message that matches an
            // ErrorCode is reported as that code; otherwise the generic code is sent with error
            // details. Matching then resumes after this campaign.
            Loggers.e(error, "Exception in displaying campaign [%d].", campaign.id)
            removeInAppCampaign()
            var reason = ErrorCode.fromMessage(error.message)
            var params: Map<String, Any?>? = null
            if (reason == null) {
                reason = ErrorCode.DISPLAY_CAMPAIGN_EXCEPTION
                val exception = Exception("Exception in displaying campaign.", error)
                val errorJson = SdkUtil.buildErrorJson(activity, exception)
                if (errorJson != null) {
                    params = errorJson.toMap()
                }
            }
            sendFailedEvent(campaign.id, reason, params)
            rematchCampaign(campaign.id, eventName, eventParam)
        }
    }

    private fun onControlGroupReceived(campaign: InAppContent) {
        trackNotificationEvent(appContext, "aiq_cg_received", campaign.id, MessageType.ControlGroup.value)
    }

    /**
     * Nothing happens unless the value changes. Hiding syncs the view state and detaches it but
     * keeps activeCampaign. Showing rebuilds the control group and the active campaign on the
     * latest allowed activity, with no event.
     */
    private fun applyVisibility(isVisible: Boolean) {
        if (visible != isVisible) {
            visible = isVisible
            Loggers.d("set campaign visibility: %b, %s, %s", isVisible, controlGroupCampaign, activeCampaign)
            if (!visible) {
                syncDisplayedState()
                detachView()
                return
            }
            val activity = ApplicationStateDetector.getInstance().getLatestActivity()?.get()
            if (activity != null && isActivityAllowed(activity)) {
                controlGroupCampaign?.let { displayCampaign(activity, it, false, null, null) }
                activeCampaign?.let { displayCampaign(activity, it, false, null, null) }
            }
        }
    }

    /**
     * Receives the callbacks of the current InAppView; each callback requires a non-null campaign
     * id.
     */
    private val campaignEventListener = object : InAppView.ViewCallback {
        // A display is only counted while the manager is visible.
        override fun onMessageViewed(campaignId: Long?, messageType: Int)  {
            Loggers.d("onCampaignDisplayed: %d, visible: %s", campaignId, visible)
            if (visible) {
                handleCampaignDisplayed(appContext, campaignId!!, messageType)
            }
        }

        override fun onMessageFailed(view: View, campaignId: Long?, error: ErrorCode?, campaignExtra: Map<String, Any?>?) {
            // A null error is treated as a user close and logged as closed; an error is reported
            // as a failed event with the view's extras.
            if (error == null) {
                logClosed(view.context, campaignId!!)
            } else {
                sendFailedEvent(campaignId!!, error, campaignExtra)
            }
            // Only a callback from the current view clears the state. After an error, matching
            // resumes past this campaign, using the view's event name and extras.
            if (inAppView?.message?.id == campaignId) {
                Loggers.d("onClose: %s, %s", inAppView?.message?.id, error)
                val eventName = inAppView?.messageId
                val extras = inAppView?.extras
                removeInAppCampaign()
                if (error != null) {
                    rematchCampaign(campaignId, eventName, extras)
                }
            } else {
                Loggers.d("onClose (inactive): %d, %s, %s", campaignId, inAppView?.message?.id, error)
            }
        }

        // Marks the campaign's map entry and saves it. isEligible then rejects it, and
        // mergeHistory carries the flag over into later payloads.
        override fun onMessageClosed(view: View, campaignId: Long?) {
            Loggers.d("onCloseCustomInAppPermanently: %s, %s", campaignId, view)
            lock.withLock {
                val campaigns = campaignMap ?: return
                campaigns[campaignId!!]?.apply {
                    closedPermanently = true
                    saveCampaignHistory()
                }
            }
        }
    }

    /**
     * Runs on IO. A failed icon download (not checked for control groups) or a failed hero image
     * download is reported; if the campaign is still active, matching then moves on to the next
     * campaign. Otherwise the view is built on Main.
     */
    private suspend fun displayCampaignTask(campaign: InAppContent, eventName: String?, eventParam: JSONObject?) {
        var hasError = false
        val messageType = MessageType.fromValue(campaign.messageType)
        if (messageType != MessageType.ControlGroup) {
            val downloadedIcon = ImageLoader.downloadFile(appContext, campaign.iconUrl)
            if (downloadedIcon == null) {
                Loggers.d("display campaign but invalid icon: %s", campaign.iconUrl)
                sendFailedEvent(campaign.id, ErrorCode.INVALID_CAMPAIGN_ICON)
                hasError = true
            }
        }
        val heroImageUrl = campaign.creative?.pushCard?.channel?.card?.imageUrl
        if (heroImageUrl != null) {
            val heroImage = ImageLoader.downloadFile(appContext, heroImageUrl)
            if (heroImage == null) {
                Loggers.d("display campaign but invalid image: %s", heroImageUrl)
                sendFailedEvent(campaign.id, ErrorCode.INVALID_CAMPAIGN_IMAGE)
                hasError = true;
            }
        }
        if (hasError) {
            if (activeCampaign?.id == campaign.id) {
                rematchCampaign(campaign.id, eventName, eventParam)
            }
            return
        }
        withContext(Dispatchers.Main) {
            displayCampaignView(campaign, messageType, eventName, eventParam)
        }
    }

    /**
     * Each call launches its own IO coroutine to download and display the campaign.
     */
    private fun runDisplayTask(campaign: InAppContent, eventName: String, eventParam: JSONObject?) {
        CoroutineScope(Dispatchers.IO).launch {
            displayCampaignTask(campaign, eventName, eventParam)
        }
    }
    /**
     * Displays a custom campaign view in the latest activity.
     *
     * @param campaign a campaign to display
     * @param messageType the campaign's message type
     * @param eventName event name
     * @param eventParam event parameters
     */
    private fun displayCampaignView(campaign: InAppContent, messageType: MessageType?, eventName: String?, eventParam: JSONObject?) {
        // The activity, the visibility and the pause state are checked again here, because they
        // may have changed during the delay or the downloads.
        val activity = ApplicationStateDetector.getInstance().getLatestActivity()?.get()
        if (activity == null) {
            Loggers.d("match and display but no activity: %s, %s, %s", campaign, eventName, eventParam)
            sendFailedEvent(campaign.id, ErrorCode.DISPLAY_CAMPAIGN_NO_ACTIVITY)
            return
        }
        if (!visible) {
            Loggers.d("display campaign but campaign visibility is disabled: %d", campaign.id)
            return
        }
        if (!isActivityAllowed(activity)) {
            Loggers.d("display campaign but campaign not resumed: %s, %d", activity, campaign.id)
            return
        }

        if (messageType == MessageType.ControlGroup) {
            displayCampaign(activity, campaign, true, eventName, eventParam)
        } else {
            // A non-control campaign is shown only if it is still the active one, so a newer match
            // made meanwhile takes precedence.
            if (activeCampaign?.id != campaign.id) {
                Loggers.d("display campaign but not active campaign: %s, %d", activeCampaign?.id, campaign.id)
            } else {
                displayCampaign(activity, campaign, true, eventName, eventParam)
            }
        }
    }

    /**
     * Counts a display only when the viewed id equals activeCampaignId. That id is then cleared,
     * so later views of the same campaign, for example after a resume, add no more history
     * entries.
     */
    private fun handleCampaignDisplayed(context: Context, campaignId: Long, messageType: Int) {
        val id = activeCampaignId
        if (id != null && id == campaignId) {
            val campaign = activeCampaign
            if (campaign == null || campaign.id != campaignId) {
                Loggers.d("handle campaign displayed event but not active campaign: %d, %s",
                    campaignId, activeCampaign?.id)
                return
            }
            if (activeCampaign != null) {
                MinevelUtil.postMainHandler {
                    trackNotificationEvent(context, "qg_inapp_displayed", campaignId, messageType)
                }
                markCampaignDisplayed(campaign)
                activeCampaignId = null
            }
        } else if (activeCampaignId != null) {
            Loggers.d("handle campaign displayed event but not unhandled active campaign: %d, %d",
                campaignId, activeCampaignId)
        }
    }

    /**
     * Appends the current time in milliseconds and sets the displayed flag. Under the lock the map
     * entry is replaced with this object, which may be the view's clone, and the history is saved.
     */
    private fun markCampaignDisplayed(campaign: InAppContent) {
        Loggers.d("update campaign status and count: %d", campaign.id)
        campaign.history.add(System.currentTimeMillis())
        campaign.isDisplayed = true
        SdkUtil.saveLastNotificationTime(appContext, campaign.id)
        lock.withLock {
            campaignMap?.set(campaign.id, campaign)
            saveCampaignHistory()
        }
    }

    /**
     * A stored campaign with a higher priority rejects the new one by returning null. Otherwise
     * the new campaign takes over the display flag, history and permanent close. Example: old
     * priority 5 and new 3 is rejected; old 3 and new 5 is merged.
     */
    private fun mergeHistory(newCampaign: InAppContent, oldCampaign: InAppContent): InAppContent? {
        if (oldCampaign.priority > newCampaign.priority) {
            return null
        }
        newCampaign.isDisplayed = oldCampaign.isDisplayed
        newCampaign.history.clear()
        newCampaign.history += oldCampaign.history
        newCampaign.closedPermanently = oldCampaign.closedPermanently
        return newCampaign
    }

    /**
     * Each incoming campaign is merged with its stored history, given a pixel margin, and for
     * non-control types its images are fetched. Failures are caught per campaign. The finished map
     * then replaces campaignMap and is saved under the lock.
     */
    private fun processCampaigns(campaigns: List<InAppContent>) {
        val history = loadCampaignHistory()
        val updated = LinkedHashMap<Long, InAppContent>()
        for (campaign in campaigns) {
            try {
                val old = history[campaign.id]
                val content: InAppContent
                if (old != null) {
                    val merged = mergeHistory(campaign, old)
                    if (merged == null) {
                        Loggers.d("add campaign but conflict with history: %d, %d, %s, %s",
                            campaign.priority, old.priority, campaign, old)
                        continue
                    }
                    content = merged
                } else {
                    content = campaign
                }
                // density is used as a margin in dp and turned into pixels; for example, 16 on a
                // screen with density 2.0 gives 32.
                val margin = content.density
                if (margin > 0) {
                    val metrics = appContext.resources.displayMetrics
                    content.marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, metrics)
                }
                val messageType = MessageType.fromValue(content.messageType)
                if (messageType == MessageType.ControlGroup) {
                    updated[content.id] = content
                    Loggers.d("add campaign (control group): %s", campaign)
                    continue
                }
                // The download results are not checked here; displayCampaignTask downloads and
                // checks the images again before showing.
                ImageLoader.downloadFile(appContext, content.iconUrl)
                val imageUrl = content.creative?.pushCard?.channel?.card?.imageUrl
                if (imageUrl != null) {
                    ImageLoader.downloadFile(appContext, imageUrl)
                }
                updated[content.id] = content
                Loggers.d("add campaign: %s", campaign)
            } catch (e: Throwable) {
                Loggers.d(e, "add campaign failed: %s", campaign)
            }
        }
        lock.withLock {
            campaignMap = updated
            saveCampaignHistory()
        }
    }

    private fun detachView() {
        MinevelUtil.runOnMainThread { detachViewOnMain() }
    }

    private fun detachViewOnMain() {
        // Removes the view from its parent if it has one, and always clears the reference.
        val parent = inAppView?.parent as? ViewGroup
        parent?.removeView(inAppView)
        inAppView = null
    }

    private fun attachView(activity: Activity, view: InAppView) {
        inAppView = view
        // The view goes into the activity's content frame. inAppView is set even when no content
        // frame is found, and then nothing is added.
        val content = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content != null) {
            content.addView(inAppView)
        } else {
            Loggers.d("attach in-app view but not content view: %s", activity)
        }
    }

    /**
     * Cancels any pending delay, forgets the active and control-group campaigns, destroys the view
     * and then detaches it.
     */
    private fun clearActiveState() {
        Loggers.d("remove in-app campaign")
        displayTimer?.cancel()
        displayTimer = null
        activeCampaign = null
        activeCampaignId = null
        controlGroupCampaign = null
        inAppView?.destroy()
        detachView()
    }

    /**
     * Acts only when the view shows the active campaign's id. It reads the top margin and badge
     * from the floating, sized or HTML view, the first of them that exists; if there is none, the
     * margin is 0 and no badge is read.
     */
    private fun syncDisplayedState() {
        val view = inAppView ?: return
        val campaign = activeCampaign ?: return
        if (view.message?.id != campaign.id) return
        val margin: Int
        val badge: Badge?
        if (view.floatingView != null) {
            margin = view.floatingView!!.topMargin
            badge = view.floatingView!!.campaign.badge
        } else if (view.sizedView != null) {
            margin = view.sizedView!!.topMargin
            badge = view.sizedView!!.badge.campaign.badge
        } else if (view.htmlView != null) {
            margin = view.htmlView!!.topMargin
            badge = view.htmlView!!.badge.campaign.badge
        } else {
            margin = 0
            badge = null
        }
        // The view's own copy becomes activeCampaign. A null badge keeps the campaign's existing
        // badge.
        activeCampaign = view.message
        activeCampaign?.apply {
            topMargin = margin
            if (badge != null) this.badge = badge
            expandStatus = view.expandStatus
        }
    }
}
