/*
 * Carries one in-app campaign from the server's JSON through display and back to storage. fromJson
 * fills a default for every missing key. The views read the content through accessors, most of
 * which alias a field, and write their state back through the vars: isDisplayed,
 * closedPermanently, deepLink, badge, marginPx, topMargin and expandStatus. isSameCampaign and
 * isSameContent compare two contents by id and by page content, and clone copies one by a JSON
 * round trip.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.aiqua.sdk.inapp.precondition.Precondition
import com.minevel.common.json.toMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * An in-app campaign's content: ids and type, the inbox entry (title, text, image, deep link,
 * key-value pairs), the time window in seconds and the display times in millis, the display rules
 * (show once, caps, interval, delay, priority, condition group, precondition), the views' parts
 * (icon, badge, bubble layout, card creative, HTML, creative studio, overlay, close buttons) and
 * the display state the views hand back (displayed, closed for good, margin, expanded). The keys
 * are the member names; toJson writes what fromJson reads, so clone keeps the state too.
 */
class InAppContent private constructor(
    val notificationId: Long,
    val messageType: Int,
    val title: String,
    val text: String,
    val image: String,
    var deepLink: String,
    val qgPayload: Map<String, Any?>?,
    val startTime: Long,
    val endTime: Long,
    val history: MutableList<Long>,
    val isShowOnce: Boolean,
    var isDisplayed: Boolean,
    var closedPermanently: Boolean,
    val maxCount: Int,
    val conditionGroup: ConditionGroup,
    val dailyCap: Int,
    val intervalMinutes: Int,
    val totalCap: Int,
    val precondition: Precondition?,
    val delaySeconds: Int,
    val priority: Int,
    val iconUrl: String,
    val creative: FBCreative?,
    val density: Float,
    var marginPx: Float,
    val qgTag: String?,
    val isDeepLink: Boolean,
    var badge: Badge?,
    val layout: Int,
    val creativeStudio: CreativeStudio?,
    val html: String,
    val overlay: Boolean,
    val removable: Boolean,
    val removedOnDismiss: Boolean,
    val isBadgeCloseButtonEnabled: Boolean,
    val isMessageCloseButtonEnabled: Boolean,
    var topMargin: Int,
    var expandStatus: Boolean,
) {
    /**
     * The constructor is private, so fromJson is the only way to build a content, and every
     * instance has passed its defaults.
     */
    companion object {
        /**
         * A missing id or type gives -1, a missing window is open on that side, a missing
         * maxCount (-1) sets no lifetime limit, and a new campaign starts expanded. A precondition
         * that does not parse fails the whole content.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): InAppContent {
            // A missing history gives an empty mutable list. Entries are read with getLong, so an
            // entry that is neither a number nor a numeric string throws JSONException and fails
            // the whole content.
            val history = json.optJSONArray("history") ?: JSONArray()
            // Missing strings read as empty, ints as 0 and booleans as false, except for the
            // explicit defaults. A missing conditionGroup becomes an empty object, which gives a
            // group with empty type and operator and no conditions. A missing topMargin reads 0,
            // so badgeOffsetY falls back to marginPx: for example, topMargin 0 with marginPx 24.0
            // gives 24.0, while topMargin 120 gives 120.0. qgTag is null when the key is absent or
            // holds JSON null.
            return InAppContent(
                json.optLong("notificationId", -1),
                json.optInt("messageType", -1),
                json.optString("title"),
                json.optString("text"),
                json.optString("image"),
                json.optString("deepLink"),
                json.optJSONObject("qgPayload")?.toMap(),
                json.optLong("startTime", Long.MIN_VALUE),
                json.optLong("endTime", Long.MAX_VALUE),
                MutableList(history.length()) { history.getLong(it) },
                json.optBoolean("isShowOnce"),
                json.optBoolean("isDisplayed"),
                json.optBoolean("closedPermanently"),
                json.optInt("maxCount", -1),
                ConditionGroup.fromJson(json.optJSONObject("conditionGroup") ?: JSONObject()),
                json.optInt("dailyCap"),
                json.optInt("intervalMinutes"),
                json.optInt("totalCap"),
                json.optJSONObject("precondition")?.let { Precondition.fromJson(it) },
                json.optInt("delaySeconds"),
                json.optInt("priority"),
                json.optString("iconUrl"),
                json.optJSONObject("creative")?.let { FBCreative.fromJson(it) },
                json.optDouble("density", 0.0).toFloat(),
                json.optDouble("marginPx", 0.0).toFloat(),
                if (json.isNull("qgTag")) null else json.optString("qgTag"),
                json.optBoolean("isDeepLink"),
                json.optJSONObject("badge")?.let { Badge.fromJson(it) },
                json.optInt("layout"),
                json.optJSONObject("creativeStudio")?.let { CreativeStudio.fromJson(it) },
                json.optString("html"),
                json.optBoolean("overlay"),
                json.optBoolean("removable"),
                json.optBoolean("removedOnDismiss"),
                json.optBoolean("isBadgeCloseButtonEnabled"),
                json.optBoolean("isMessageCloseButtonEnabled"),
                json.optInt("topMargin"),
                json.optBoolean("expandStatus", true),
            )
        }

        /** Both present and of one campaign (the same notification id). */
        @JvmStatic
        fun isSameCampaign(a: InAppContent?, b: InAppContent?) =
            a != null && b != null && a.notificationId == b.notificationId

        /** The same campaign with the same HTML and creative studio content, so a loaded page can stay. */
        @JvmStatic
        fun isSameContent(a: InAppContent?, b: InAppContent?) =
            isSameCampaign(a, b) && a!!.html == b!!.html && a.creativeStudio == b.creativeStudio
    }

    /** The id the manager, the views and the inbox key campaigns by: the notification id. */
    val id get() = notificationId
    /**
     * messageId, campaignId() and id all return notificationId, so they are interchangeable;
     * InAppLayout keys its toggle log by campaignId().
     */
    val messageId get() = notificationId
    /**
     * A function form of the same id, kept alongside the property forms.
     */
    fun campaignId() = notificationId

    /** The image the display waits for before showing: the icon. */
    val imageUrl get() = iconUrl

    /** The deep link's extras are the campaign's key-value pairs. */
    val params get() = qgPayload

    /** The badge bubble shows the campaign's text; its action is the deep link. */
    val messageText get() = text
    /**
     * Reads the current deepLink, so after updateDeepLink it returns the new link.
     */
    val actionUrl get() = deepLink
    /**
     * Whether a tap may act at all; this flag is unaffected by updateDeepLink.
     */
    val isActionEnabled get() = isDeepLink

    /** Closing the message (the bubble, the HTML view) also ends a removable campaign. */
    val isCloseTracked get() = removable && removedOnDismiss
    /**
     * isCloseTracked needs this flag and removeOnDismiss() together; either one alone tracks no
     * close.
     */
    fun isRemovable() = removable
    /**
     * The second half of the isCloseTracked condition.
     */
    fun removeOnDismiss() = removedOnDismiss

    /** Layout 1 is the badge with an expandable bubble; it can expand when it has text. */
    fun badgeType() = layout
    /**
     * Empty text, as a missing "text" key gives, makes the badge not expandable.
     */
    fun isExpandable() = text.isNotEmpty()
    /**
     * badge is a var, so this returns whatever badge was last assigned.
     */
    fun badgeLayout() = badge

    /** The badge's Y: where the user left it, else the campaign's margin. */
    fun badgeOffsetY() = if (topMargin > 0) topMargin.toFloat() else marginPx

    /**
     * Same value as the creativeStudio property that isSameContent compares.
     */
    fun creativeStudio() = creativeStudio
    /**
     * InAppLayout dims its overlay only when this is true.
     */
    fun hasOverlay() = overlay
    /**
     * Reads the same overlay flag as hasOverlay, so the two are always equal.
     */
    fun hasDimBackground() = overlay
    /**
     * Only the message close-button flag is read here. isBadgeCloseButtonEnabled has no accessor
     * in this class.
     */
    fun showsCloseButton() = isMessageCloseButtonEnabled
    /**
     * fromJson defaults expandStatus to true, so a content without the key opens expanded in
     * InAppLayout.
     */
    fun startsExpanded() = expandStatus
    fun htmlContent() = html

    /**
     * Only changes this instance; the value survives a clone or storage through toJson.
     */
    fun markClosedPermanently(closed: Boolean) {
        closedPermanently = closed
    }

    /**
     * Only deepLink changes; isDeepLink keeps its value.
     */
    fun updateDeepLink(link: String) {
        deepLink = link
    }

    /**
     * Serializes and reparses, so the copy's history list and vars are independent of this
     * instance, and nested parts are rebuilt from their own JSON.
     */
    fun clone() = fromJson(toJson())

    /**
     * Writes every key that fromJson reads. A null optional part (qgPayload, precondition,
     * creative, qgTag, badge, creativeStudio) is put as null, which drops the key, and fromJson
     * then reads it back as null. The floats are widened to double here and narrowed back on read.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("notificationId", notificationId)
        .put("messageType", messageType)
        .put("title", title)
        .put("text", text)
        .put("image", image)
        .put("deepLink", deepLink)
        .put("qgPayload", qgPayload?.let { JSONObject(it) })
        .put("startTime", startTime)
        .put("endTime", endTime)
        .put("history", JSONArray(history))
        .put("isShowOnce", isShowOnce)
        .put("isDisplayed", isDisplayed)
        .put("closedPermanently", closedPermanently)
        .put("maxCount", maxCount)
        .put("conditionGroup", conditionGroup.toJson())
        .put("dailyCap", dailyCap)
        .put("intervalMinutes", intervalMinutes)
        .put("totalCap", totalCap)
        .put("precondition", precondition?.toJson())
        .put("delaySeconds", delaySeconds)
        .put("priority", priority)
        .put("iconUrl", iconUrl)
        .put("creative", creative?.toJson())
        .put("density", density.toDouble())
        .put("marginPx", marginPx.toDouble())
        .put("qgTag", qgTag)
        .put("isDeepLink", isDeepLink)
        .put("badge", badge?.toJson())
        .put("layout", layout)
        .put("creativeStudio", creativeStudio?.toJson())
        .put("html", html)
        .put("overlay", overlay)
        .put("removable", removable)
        .put("removedOnDismiss", removedOnDismiss)
        .put("isBadgeCloseButtonEnabled", isBadgeCloseButtonEnabled)
        .put("isMessageCloseButtonEnabled", isMessageCloseButtonEnabled)
        .put("topMargin", topMargin)
        .put("expandStatus", expandStatus)
}
