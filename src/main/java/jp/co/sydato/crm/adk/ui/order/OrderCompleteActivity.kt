/*
 * Extends the order detail screen for a just-placed order by filling in the parent's button hook
 * with navigation, rendering each order detail the view model emits, and prompting for push
 * notifications. Going home, by button or by back, signals resetEvent and returns to MainActivity
 * with CLEAR_TOP, while the history button opens OrderHistoryActivity on top. When notifications
 * are off, PushPermissionDialog runs ensureNotificationPermission, which either requests
 * POST_NOTIFICATIONS or opens the app's notification settings.
 */
package jp.co.sydato.crm.adk.ui.order

import android.Manifest
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import jp.co.sydato.crm.adk.ui.databinding.setReferenceValue
import jp.co.sydato.crm.adk.ui.databinding.toValueObservable
import jp.co.sydato.crm.adk.ui.lifecycle.bindToLifecycle
import jp.co.sydato.crm.adk.ui.main.MainActivity
import jp.co.sydato.crm.adk.util.setDebouncedClickListener

class OrderCompleteActivity : OrderDetailActivity() {

    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            // The result is not used
        }

    override fun bindButtons() {
        binding.btnBackToHome.setDebouncedClickListener {
            analytics.logEvent("mo_order_complete_back")
            setReferenceValue(viewModel.resetEvent, Unit)
            val intent = Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name)
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

        binding.btnHistory.setDebouncedClickListener {
            analytics.logEvent("mo_order_complete_history")
            val intent = Intent().setClassName("jp.co.tullys.app", OrderHistoryActivity::class.java.name)
            startActivity(intent)
        }

        // Each emitted detail first updates the remaining points from its amount and usedPoint,
        // and is then bound to the views.
        viewModel.orderDetail.toValueObservable(true).subscribe({
            viewModel.updateRemainingPoints(it.amount, it.usedPoint)
            bindOrderDetail(it!!)
        })
            .bindToLifecycle(this)

        // Checked on each bindButtons call; when notifications are already enabled, no dialog
        // appears.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showNotificationRationale()
        }
    }

    private fun showNotificationRationale() {
        PushPermissionDialog { ensureNotificationPermission() }.show(supportFragmentManager, "")
    }

    private fun ensureNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions go straight to the settings page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return openNotificationSettings()
        // The rationale check is true only after an earlier denial that can still be asked again;
        // when it is false, including before any request, the settings page is opened instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            openNotificationSettings()
        }
    }

    private fun openNotificationSettings() {
        val intent =
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, application.packageName)
                putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        startActivity(intent)
    }

    override fun onBackPressed() {
        // Back sets resetEvent as the back-to-home button does and returns to MainActivity with
        // CLEAR_TOP instead of finishing this screen.
        setReferenceValue(viewModel.resetEvent, Unit)
        val intent = Intent().setClassName("jp.co.tullys.app", MainActivity::class.java.name)
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
