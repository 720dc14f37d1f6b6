/*
 * Runs the app's process-wide setup and then tracks which activity is in front. onCreate starts
 * the dependency module, sets up the RPC app and barcode clients, starts the QG SDK and clears
 * session cookies. Only after that does it register itself for activity lifecycle callbacks. From
 * then on, each create, start or resume of a non-launcher activity makes that activity
 * currentActivity, and destroying that same activity clears it.
 */
package jp.co.sydato.crm.adk

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.CookieManager
import androidx.multidex.MultiDexApplication
import com.syleza.sdk.QG
import jp.co.valvilio.pointpartner.partnersdk.RPCManager
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.LauncherActivity

/**
 * Also records the foreground activity so other code can reach it through currentActivity.
 */
class SydatoApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until some activity other than LauncherActivity is created, started or resumed.
     * Only this class can assign it.
     */
    var currentActivity: Activity? = null
        private set

    override fun onCreate() {
        super.onCreate()
        AppKodeinModule.initialize(this)
        initRpcClients()
        initSyleZa()
        clearSessionCookies()
        // Registered last; Application.onCreate finishes before any activity is created, so the
        // first activity's onActivityCreated is still seen.
        registerActivityLifecycleCallbacks(this)
    }

    private fun initRpcClients() {
        // The chain registers an app client ID and a barcode client ID plus secret on the object
        // RPCManager.initialize returns, ending with its apply() call.
        RPCManager.initialize(this)
            .appClient("YOUR_RPC_APP_CLIENT_ID")
            .barcodeClient("YOUR_RPC_BARCODE_CLIENT_ID", "YOUR_RPC_BARCODE_CLIENT_SECRET")
            .apply()
    }

    private fun initSyleZa() {
        QG.initializeSdk(this, "YOUR_QG_APP_ID", "YOUR_QG_SENDER_ID")
    }

    private fun clearSessionCookies() {
        CookieManager.getInstance().apply {
            // Removal runs asynchronously. The flush is placed in the completion callback so the
            // store is written to disk only after session cookies are gone.
            removeSessionCookies { flushCookies(this, it) }
        }
    }

    /**
     * Flushes whatever the callback's result flag says, whether or not any cookies were removed.
     */
    private fun flushCookies(manager: CookieManager, b: Boolean) = manager.flush()

    private fun trackActivity(activity: Activity) {
        // A LauncherActivity is never stored. So after a launcher hands off to MainActivity,
        // currentActivity is MainActivity.
        activity.let { if (it !is LauncherActivity) currentActivity = it }
    }

    /**
     * Pausing and stopping leave currentActivity unchanged, so it can point at a backgrounded
     * activity until that activity is destroyed.
     */
    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // Track running activity, except for launch activity
        trackActivity(activity)
    }

    /**
     * The equality check keeps a newer activity tracked. If A is started, then B, and then A is
     * destroyed, currentActivity stays B. currentActivity never holds a LauncherActivity, so the
     * type test only skips the comparison.
     */
    override fun onActivityDestroyed(activity: Activity) {
        // Clear tracked activity
        if (activity !is LauncherActivity && currentActivity == activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Track running activity, except for launch activity
        trackActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Track running activity, except for launch activity
        trackActivity(activity)
    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }
}
