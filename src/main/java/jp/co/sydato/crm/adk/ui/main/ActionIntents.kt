/*
 * Builds intents for the app's own actions. Every helper passes to build, which limits the intent
 * to this application id and adds the open_url extra only when a url is given.
 */
package jp.co.sydato.crm.adk.ui.main

import android.content.Intent
import jp.co.tullys.app.BuildConfig

/**
 * Intents for the main screen's actions (jp.co.sydato.crm.adk.action.*), kept inside this app, with
 * the page to open ("open_url") when there is one. The other names hand on to [build].
 */
object ActionIntents {
    @JvmStatic
    fun build(action: String, url: String? = null): Intent = Intent(action).setPackage(BuildConfig.APPLICATION_ID).apply {
        if (url != null) putExtra("open_url", url)
    }
}

fun String.intent(url: String?): Intent = ActionIntents.build(this, url)

fun createActionIntent(action: String): Intent = ActionIntents.build(action)

fun createAction(action: String): Intent = ActionIntents.build(action)
