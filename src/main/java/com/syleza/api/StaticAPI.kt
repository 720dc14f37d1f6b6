/*
 * Declares the facade's static entry points: getting an instance for a context, initialising with
 * an app id and an optional sender id, in-app setup with the current activity, message checks, id
 * renewal, and fetching or filtering inbox messages by unread, read and deleted state.
 */
package com.syleza.api

import android.app.Activity
import android.app.Application
import android.content.Context
import com.syleza.sdk.AiqInbox

/**
 * Public static API of the QG facade (QG's companion).
 */
interface StaticAPI {
    fun getInstance(context: Context): InstanceAPI

    fun initializeSdk(application: Application, appId: String)

    fun initializeSdk(application: Application, appId: String, senderId: String)

    fun initializeInApp(application: Application)

    fun setInAppCurrActivity(currActivity: Activity)

    fun logFcmId(context: Context)

    fun isQGMessage(message: String): Boolean

    fun renewUserId(context: Context)

    fun fetchInboxMessages(context: Context, fetchCallback: AiqInbox.FetchCallback)

    fun updateInboxRecordLimit(limit: Int)

    fun getInboxes(getUnread: Boolean, getRead: Boolean, getDeleted: Boolean): Array<AiqInbox>
}
