/*
 * Copies values from a plain SharedPreferences file into the SecuredSharedPreferences store that
 * has the same name and mode, as the PreferenceRecoverUtil hook of SecurityUtil.
 * startRecoverIfNecessary picks the names worth recovering, and recoverPreferences reads the old
 * file, writes through one editor that is applied only at the end, and then marks the name and
 * mode as done. For the default preferences file, each key follows its own rule: kept if already
 * present, overwritten, reset, or merged as JSON by the three merge helpers. Any other file only
 * fills in keys the secured store lacks. Each merge helper falls back to whichever side parses
 * when one side is missing or unreadable.
 */
package com.minevel.internal.util

import android.content.Context
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.SdkUtil
import com.minevel.aiqua.sdk.inapp.model.InAppContent
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.security.SecuredSharedPreferences
import com.minevel.common.security.SecurityUtil
import com.syleza.sdk.AiqInbox
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Implements SecurityUtil.PreferenceRecoverUtil, so SecurityUtil decides when
 * startRecoverIfNecessary runs for a given preferences name and mode.
 */
class PreferenceRecovery : SecurityUtil.PreferenceRecoverUtil {

    /**
     * Only three names are recovered: the default preferences name from MinevelUtil, the
     * data_trackers file and deep_link. Every other name is still marked done, so the check has
     * the same outcome on every path.
     */
    override fun startRecoverIfNecessary(context: Context, name: String, mode: Int) {
        // The default name is computed at runtime from the context, so the when branch compares
        // against it dynamically rather than against a constant.
        val recoverPreferences = when (name) {
            MinevelUtil.getDefaultPreferencesName(context) -> true
            "com.syleza.sdk.data_trackers" -> true
            "deep_link" -> true
            else -> false
        }
        if (recoverPreferences) {
            recoverPreferences(context, name, mode)
        } else {
            MinevelLogger.d("no need to recover preferences: %s", name)
            SecurityUtil.setRecoverOrMigrationDone(context, name, mode)
        }
    }

    /**
     * The order matters here: reads from newSP see the secured store's existing values, because
     * the editor is applied only after the loop. The done flag is set on every exit, including the
     * empty case.
     */
    private fun recoverPreferences(ctx: Context, origin: String, originMode: Int) {
        val originPreferences = ctx.getSharedPreferences(origin, originMode)
        val originSP = originPreferences.all
        // An empty old file ends recovery at once and opens no secured store.
        if (originSP.isEmpty()) {
            //no need to recover
            MinevelLogger.d("no preferences to recover: %s", origin)
            SecurityUtil.setRecoverOrMigrationDone(ctx, origin, originMode)
            return
        }
        MinevelLogger.d("start recover preferences: %s", origin)
        // Opening the secured store with the old name and mode lets existing secured values decide
        // whether an old value is kept, overwritten or merged.
        val newSP = SecuredSharedPreferences(ctx, origin, originMode)
        val editor = newSP.edit()
        // The default preferences file uses a per-key whitelist. Keys not named in the when branch
        // are only logged and never copied.
        if (MinevelUtil.getDefaultPreferencesName(ctx) == origin) {
            for ((k, v) in originSP) {
                when (k) {
                    "appId", "clickAttributionWindow", "attributionWindow", "fep" -> {
                        // For these keys a value already in the secured store wins, and the old
                        // value fills in only when it is missing.
                        if (newSP.contains(k)) {
                            MinevelLogger.d("ignore (existed): %s, %s", k, v)
                        } else {
                            SecurityUtil.putEditorValue(editor, k, v)
                        }
                    }
                    "QG_USER_ID", "userIdCreateTime", "firstLaunchTime" -> {
                        // These keys always take the old file's value, replacing whatever the
                        // secured store holds.
                        SecurityUtil.putEditorValue(editor, k, v)
                        if (k == "QG_USER_ID") {
                            // This read still returns the secured store's own QG_USER_ID, since
                            // the editor has not been applied yet. -1L stands for absent. For
                            // example, a secured 42 with an old 7 writes 7 and also stores 42
                            // under userId_before_recovery.
                            val userId = newSP.getLong(k, -1L)
                            if (userId != -1L) {
                                SecurityUtil.putEditorValue(editor, "userId_before_recovery", userId)
                            }
                        }
                    }
                    "lastGetUserDetailsTime" -> {
                        MinevelLogger.d("clear last get user detail time: %s, %s", k, v)
                        // The old timestamp is dropped and 0L is written whatever the stored value
                        // was.
                        SecurityUtil.putEditorValue(editor, k, 0L)
                    }
                    "profileAsString", "userDetailsAsString" -> {
                        MinevelLogger.d("start recover json: %s", k)
                        // A missing value on either side reaches mergeJsons as null. A non-String
                        // old value also becomes null through the safe cast.
                        val newV = newSP.getString(k, null)
                        val originV = v as? String
                        SecurityUtil.putEditorValue(
                            editor,
                            k,
                            mergeJsons(newV, originV)
                        )
                        MinevelLogger.d("finish recover json: %s", k)
                    }
                    "campaignIdentifier" -> {
                        MinevelLogger.d("start merge campaign history: %s", k)
                        // The secured store's campaign history and the old one are combined per
                        // campaign id by mergeCampaigns.
                        val newV = newSP.getString(k, null)
                        val originV = v as? String
                        SecurityUtil.putEditorValue(
                            editor,
                            k,
                            mergeCampaigns(newV, originV)
                        )
                        MinevelLogger.d("finish merge campaign history: %s", k)
                    }
                    "AIQ_INBOX" -> {
                        MinevelLogger.d("start merge inbox status: %s", k)
                        // Inbox entries from both sides are combined by mergeInboxes, which keeps
                        // the higher status for shared identifiers.
                        val newV = newSP.getString(k, null)
                        val originV = v as? String
                        SecurityUtil.putEditorValue(
                            editor,
                            k,
                            mergeInboxes(newV, originV)
                        )
                        MinevelLogger.d("finish merge inbox status: %s", k)
                    }
                    "install_referrer_updated" -> {
                        // Same rule as appId: an existing secured value is never replaced.
                        if (newSP.contains(k)) {
                            MinevelLogger.d("ignore (existed): %s, %s", k, v)
                        } else {
                            SecurityUtil.putEditorValue(editor, k, v)
                        }
                    }
                    else -> MinevelLogger.d("ignore: %s, %s", k, v)
                }
            }
            // log the FCM token once the main preferences have been recovered
            MinevelUtil.runOnMainThread(1000L) { logFcmToken(ctx) }
        } else {
            // Outside the default file there is no per-key policy: every old key that the secured
            // store lacks is copied as is.
            for ((k, v) in originSP) {
                if (newSP.contains(k)) {
                    MinevelLogger.d("ignore (existed): %s, %s", k, v)
                } else {
                    SecurityUtil.putEditorValue(editor, k, v)
                }
            }
        }
        // A single apply writes every change gathered above, so all reads of newSP during the loop
        // saw pre-recovery values.
        editor.apply()
        SecurityUtil.setRecoverOrMigrationDone(ctx, origin, originMode)
        MinevelLogger.d("finish recover preferences: %s", origin)
    }

    /**
     * Merges two JSON object strings at the top level with the new side winning. For example, new
     * {"a":1} and origin {"a":2,"b":3} give {"a":1,"b":3}. An unparseable side counts as null. If
     * both are null the result is null.
     */
    private fun mergeJsons(json: String?, originJson: String?): String? {
        val newJsonObj = if (null != json) {
            try {
                JSONObject(json)
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse json failed: %s", json)
                null
            }
        } else {
            null
        }
        val originJsonObj = if (null != originJson) {
            try {
                JSONObject(originJson)
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse origin json failed: %s", originJson)
                null
            }
        } else {
            null
        }
        return when {
            // If only the origin parses, it is returned as is. If neither parses, the result is
            // null.
            null == newJsonObj -> originJsonObj?.toString()
            null == originJsonObj -> newJsonObj.toString()
            else -> {
                // Only top-level keys are compared, so nested objects are not merged: a key
                // present in both keeps the new side's whole value.
                val keys = originJsonObj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (newJsonObj.has(key)) {
                        //ignore
                        MinevelLogger.d("ignore json (existed): %s, %s", key, newJsonObj.get(key))
                    } else {
                        val value = originJsonObj.get(key)
                        MinevelLogger.d("put json: %s, %s", key, value)
                        newJsonObj.put(key, value)
                    }
                }
                newJsonObj.toString()
            }
        }
    }

    /**
     * Merges two JSON objects of inbox entries keyed by identifier. The result is always a JSON
     * object string and never null, and is {} when neither side parses.
     */
    private fun mergeInboxes(inboxes: String?, originInboxes: String?): String {
        val inboxesJson = if (null != inboxes) {
            try {
                JSONObject(inboxes)
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse json failed (inbox): %s", inboxes)
                null
            }
        } else {
            null
        }
        val originInboxesJson = if (null != originInboxes) {
            try {
                JSONObject(originInboxes)
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse origin json failed (inbox): %s", originInboxes)
                null
            }
        } else {
            null
        }
        return when {
            // If only one side parses, it is returned whole. No per-entry merging happens in that
            // case.
            null == inboxesJson || null == originInboxesJson -> {
                if (null != inboxesJson) {
                    MinevelLogger.d("no need to recover inbox status (all)")
                    inboxesJson
                } else if (null != originInboxesJson) {
                    MinevelLogger.d("recover inbox status (all)")
                    originInboxesJson
                } else {
                    MinevelLogger.d("no need to recover inbox status (empty)")
                    JSONObject()
                }
            }
            else -> {
                val newInboxesObj = JSONObject()
                // Identifiers whose value is not a JSON object are skipped on both passes and so
                // are left out of the result.
                inboxesJson.keys().asSequence().forEach { identifier ->
                    inboxesJson.optJSONObject(identifier)?.let { inboxJson ->
                        originInboxesJson.optJSONObject(identifier)?.let { originInboxJson ->
                            val status = try {
                                // A missing or unknown status string makes valueOf throw, and
                                // UNREAD is then used for the comparison.
                                AiqInbox.Status.valueOf(inboxJson.optString("status"))
                            } catch (e: Throwable) {
                                AiqInbox.Status.UNREAD
                            }
                            val originStatus = try {
                                AiqInbox.Status.valueOf(originInboxJson.optString("status"))
                            } catch (e: Throwable) {
                                AiqInbox.Status.UNREAD
                            }
                            // Enum order decides the winner: the status declared later in
                            // AiqInbox.Status replaces the new side's status. Equal or earlier
                            // origin statuses leave the new entry unchanged.
                            if (originStatus > status) {
                                MinevelLogger.d(
                                    "update inbox status from origin: %s, %s -> %s",
                                    identifier,
                                    status,
                                    originStatus
                                )
                                inboxJson.put("status", originStatus.name)
                            }
                        }
                        // The new side's entry object is reused, and may already be updated with
                        // the origin's status.
                        newInboxesObj.put(identifier, inboxJson)
                        MinevelLogger.d("recover inbox: %s", identifier)
                    }
                }
                // The second pass adds origin entries whose identifier has no object on the new
                // side.
                originInboxesJson.keys().asSequence().forEach { originIdentifier ->
                    originInboxesJson.optJSONObject(originIdentifier)?.let { originInboxJson ->
                        if (null == inboxesJson.optJSONObject(originIdentifier)) {
                            newInboxesObj.put(originIdentifier, originInboxJson)
                            MinevelLogger.d("recover inbox (origin): %s", originIdentifier)
                        }
                    }
                }
                newInboxesObj
            }
        }.toString()
    }

    /**
     * Parses both sides with InAppManager.campaignsFromJson, accepting either a JSON object or a
     * JSON array at the top level. The merged map is then written out as a JSON array.
     */
    private fun mergeCampaigns(campaigns: String?, originCampaigns: String?): String {
        val campaignsMap = if (null != campaigns) {
            try {
                // nextValue only finds the top-level type. The string is then parsed again as that
                // type. Any other top-level value counts as unparseable.
                when (JSONTokener(campaigns).nextValue()) {
                    is JSONObject -> {
                        JSONObject(campaigns).let {
                            InAppManager.campaignsFromJson(it)
                        }
                    }
                    is JSONArray -> {
                        JSONArray(campaigns).let {
                            InAppManager.campaignsFromJson(it)
                        }
                    }
                    else -> null
                }
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse json failed (campaign): %s", campaigns)
                null
            }
        } else {
            null
        }
        val originCampaignsMap = if (null != originCampaigns) {
            try {
                when (JSONTokener(originCampaigns).nextValue()) {
                    is JSONObject -> {
                        JSONObject(originCampaigns).let {
                            InAppManager.campaignsFromJson(it)
                        }
                    }
                    is JSONArray -> {
                        JSONArray(originCampaigns).let {
                            InAppManager.campaignsFromJson(it)
                        }
                    }
                    else -> null
                }
            } catch (e: Throwable) {
                MinevelLogger.d(e, "parse origin json failed (campaign): %s", originCampaigns)
                null
            }
        } else {
            null
        }
        // If only one side parses, that side's map is used whole. If neither parses, an empty map
        // gives "[]".
        val newCampaigns = when {
            null == campaignsMap || null == originCampaignsMap -> {
                if (null != campaignsMap) {
                    MinevelLogger.d("no need to recover campaign history (all)")
                    campaignsMap
                } else if (null != originCampaignsMap) {
                    MinevelLogger.d("recover campaigns history (all)")
                    originCampaignsMap
                } else {
                    MinevelLogger.d("no need to recover campaign history (empty)")
                    mapOf<Long, InAppContent>()
                }
            }
            else -> {
                val retMap = mutableMapOf<Long, InAppContent>()
                campaignsMap.forEach { (campaignId, model) ->
                    val originModel = originCampaignsMap[campaignId]
                    if (null == originModel) {
                        MinevelLogger.d("no need to recover campaign history: %d", campaignId)
                    } else {
                        MinevelLogger.d("recover campaign history (merge): %d", campaignId)
                        // History ids are joined through a set to remove duplicates and then
                        // sorted. For example, [3,1] and [1,5] become [1,3,5].
                        val newSet = mutableSetOf<Long>().apply {
                            addAll(model.history)
                            addAll(originModel.history)
                        }
                        // The new side's model is changed in place, and that same object is placed
                        // into retMap.
                        model.history.clear()
                        model.history.addAll(newSet)
                        model.history.sort()
                    }
                    retMap[campaignId] = model
                }
                // Campaign ids that exist only on the origin side are added unchanged.
                originCampaignsMap.forEach { (originCampaignId, originModel) ->
                    if (null == retMap[originCampaignId]) {
                        MinevelLogger.d("recover campaign history (origin): %d", originCampaignId)
                        retMap[originCampaignId] = originModel
                    }
                }
                retMap
            }
        }
        // The output is always an array of each model's toJson, even when the input was a JSON
        // object. Order follows the map's iteration order.
        return JSONArray().also {
            newCampaigns.values.forEach { model ->
                it.put(model.toJson())
            }
        }.toString()
    }

    companion object {

        /**
         * Runs after recovery of the default preferences file, scheduled from recoverPreferences
         * through runOnMainThread. It only logs and calls SdkUtil.initPushInBackground.
         */
        private fun logFcmToken(ctx: Context) {
            MinevelLogger.d("start logging fcm token after main preferences recovered")
            SdkUtil.initPushInBackground(ctx)
        }

    }

}
