/*
 * Subscribes to the view model's update and ready fields before calling load, because neither
 * subscription emits the current value, so only changes made after subscribing would reach it. A
 * version that needs an update shows a non-cancelable dialog, and readiness opens the next screen.
 * Both subscriptions are disposed when the activity is destroyed.
 */
package jp.co.sydato.crm.adk.ui.loading

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.co.sydato.crm.adk.data.service.UpdateStatus
import jp.co.sydato.crm.adk.data.service.Version
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.observeBoolean
import jp.co.sydato.crm.adk.ui.databinding.observeNullableValue
import jp.co.sydato.crm.adk.ui.guidepage.GuidePageActivity
import jp.co.sydato.crm.adk.ui.handleIntent
import jp.co.sydato.crm.adk.ui.lifecycle.bind
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.observeDialog
import jp.co.sydato.crm.adk.util.openUri
import jp.co.tullys.app.R
import org.kodein.di.generic.instance

/**
 * Splash of a cold start: loads the account and token, checks the version, then opens the guide
 * pages on the first run or else the main screen.
 */
class LoadingActivity : BaseActivity() {

    private val viewModel: LoadingViewModel by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.loading_activity)

        observeDialog(viewModel)
        viewModel.update.observeNullableValue().subscribe(::showUpdateDialog).bind(this)
        // ready notifies only on a change, so openNextScreen runs once per turn from false to
        // true; the filter drops turns to false.
        viewModel.ready.observeBoolean().filter { it }.subscribe { openNextScreen() }.bind(this)

        viewModel.load()
    }

    /**
     * A forced update offers only the store; a normal one may be put off.
     */
    private fun showUpdateDialog(version: Version) {
        // The view model sets update only for normal or forced updates, so a dialog that isn't
        // forced is a normal update and gets the later button.
        val force = version.status == UpdateStatus.FORCE_UPDATE
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setCancelable(false)
            .setMessage(if (force) R.string.loading_force_update_message else R.string.loading_update_message)
            .setPositiveButton(R.string.update) { _, _ ->
                version.storeUrl?.let(::openUri)
                // The splash closes even when storeUrl is null and nothing opens, so the start
                // does not go on after update is chosen.
                finish()
            }
            .apply { if (!force) setNegativeButton(R.string.loading_update_later) { _, _ -> viewModel.skipUpdate() } }
            .show()
    }

    /**
     * The main screen then takes the deep link or push open this activity was started with (the
     * guide pages take none).
     */
    private fun openNextScreen() {
        if (viewModel.isFirstTime) {
            startActivity(Intent().setClassName("jp.co.tullys.app", GuidePageActivity::class.java.name))
        } else {
            startActivity(Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name))
            handleIntent(intent)
        }
        // Finishing in both branches keeps back on the next screen from returning to the splash.
        finish()
    }
}
