/*
 * Entry activity for notification taps and links. It records a notification-open analytics event
 * when the intent carries a message id, then routes the intent according to which activity is
 * currently in front, and it always finishes itself.
 */
package jp.co.sydato.crm.adk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import jp.co.sydato.crm.adk.data.AnalyticsTracker
import jp.co.sydato.crm.adk.di.AppKodeinModule
import jp.co.sydato.crm.adk.ui.guidepage.GuidePageActivity
import jp.co.sydato.crm.adk.ui.loading.LoadingActivity
import jp.co.sydato.crm.adk.util.app
import org.kodein.di.direct
import org.kodein.di.generic.instance

class LauncherActivity : Activity() {

    /**
     * Builds the cm_notification_open event from the message id plus any extra pairs and sends it
     * through the AnalyticsTracker taken from the application Kodein.
     */
    private fun sendOpenEvent(messageId: String, vararg params: Pair<String, Any>) =
        AppKodeinModule.getApplicationKodein().direct.instance<AnalyticsTracker>().trackEvent(
            "cm_notification_open",
            "message_id" to messageId,
            *params
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A blank google.message_id falls back to message_id. For example, google.message_id ""
        // and message_id "42" give "42". If the result is blank, no event is tracked.
        val messageId = intent.extras?.getString("google.message_id")?.takeUnless { it.isBlank() }
            ?: intent.extras?.getString("message_id")
        messageId?.takeUnless { it.isBlank() }?.let { nonBlankId ->
            when {
                // move_to is checked before open_url, so an intent that carries both reports only
                // move_to.
                intent.hasExtra("move_to") ->
                    sendOpenEvent(nonBlankId, "move_to" to (intent.getStringExtra("move_to") ?: ""))
                intent.hasExtra("open_url") ->
                    sendOpenEvent(nonBlankId, "open_url" to (intent.getStringExtra("open_url") ?: ""))
                else ->
                    sendOpenEvent(nonBlankId)
            }
        }

        // With no current activity, or with the loading screen in front, the intent's data and
        // extras are relaunched into LoadingActivity. While the guide pages are showing, the
        // intent is dropped.
        when (app.currentActivity) {
            null, is LoadingActivity -> {
                startActivity(
                    Intent()
                        .setClassName("jp.co.tullys.app", LoadingActivity::class.java.name)
                        .setData(intent.data)
                        .putExtras(intent)
                )
            }
            !is GuidePageActivity -> {
                this.handleIntent(intent)
            }
            else ->
                Unit
        }
        // Finishing in every branch keeps this activity out of the back stack.
        finish()
    }
}
