package com.minevel

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.minevel.sdk.MinevelContentProvider
import com.syleza.sdk.QG
import marketing.MarketingServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Runs the marketing SDK against its stand-in servers: the SDK's remote-config endpoint (a manifest
 * meta-data setting) points at the loopback server, the SDK starts as in the app's process (its
 * content provider, then `QG.initializeSdk` as the app's application class calls it).
 */
object MarketingTestSupport {

    const val APP_ID = "YOUR_QG_APP_ID"
    const val SENDER_ID = "YOUR_QG_SENDER_ID"
    const val ENDPOINT_KEY = "com.minevel.internal.remoteconfig.endpoint"

    /** Starts (or resets) the stand-in, points the SDK's settings at it and starts the SDK as the app does. */
    fun start(app: Application): MarketingServer {
        val server = MarketingServer.get()
        server.reset()
        pointAt(app, server.baseUrl() + MarketingServer.REMOTE_CONFIG)
        Robolectric.setupContentProvider(MinevelContentProvider::class.java, "${app.packageName}.minevel.initprovider")
        QG.initializeSdk(app, APP_ID, SENDER_ID)
        return server
    }

    /** Sets the SDK's remote-config endpoint meta-data, as the manifest would carry it. */
    fun pointAt(app: Application, endpoint: String) {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        val metaData = info.metaData ?: Bundle().also { info.metaData = it }
        metaData.putString(ENDPOINT_KEY, endpoint)
        app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
    }

    /** Runs the main looper until [done] holds; fails after [seconds]. */
    fun idleUntil(seconds: Long = 30, done: () -> Boolean) {
        val deadline = System.nanoTime() + seconds * 1_000_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.nanoTime() > deadline) fail("condition not reached in $seconds s")
            Thread.sleep(5)
        }
    }
}
