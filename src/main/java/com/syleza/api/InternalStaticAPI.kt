/*
 * Declares two start-up overloads for hybrid wrappers, identical except that the second also takes
 * a sender id.
 */
package com.syleza.api

import android.content.Context

/**
 * Static members of the QG facade for hybrid wrappers, which pass their own SDK type and version.
 */
interface InternalStaticAPI {
    fun initializeSdkForHybrid(context: Context, sdkType: String, sdkVersion: String, appId: String)

    fun initializeSdkForHybrid(context: Context, sdkType: String, sdkVersion: String, appId: String, senderId: String)
}
