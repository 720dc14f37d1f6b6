/*
 * Shows a fixed maintenance screen. Three texts come from string resources, and the fourth is the
 * message passed as an intent extra. createIntent is the only place that writes the extra, and
 * onCreate reads the same key back.
 */
package jp.co.sydato.crm.adk.ui.maintenance

import android.content.Intent
import android.os.Bundle
import jp.co.sydato.crm.adk.databinding.ActivityMaintenanceBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.tullys.app.R

/**
 * Maintenance notice shown on an HTTP 503, with the server's messages (one a line).
 */
class MaintenanceActivity : BaseActivity() {

    private lateinit var binding: ActivityMaintenanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = setContentViewBinding(R.layout.activity_maintenance)
        // The binding's names follow its views: footerText is tv_title, labelText tv_body,
        // subText tv_msg_pre and valueText tv_msg.
        binding.footerText.setText(R.string.maintenance_title)
        binding.labelText.setText(R.string.maintenance_body)
        binding.subText.setText(R.string.maintenance_message_pre)
        // Without the extra, the message line is left empty instead of showing null.
        binding.valueText.text = intent.getStringExtra(EXTRA_MESSAGE).orEmpty()
    }

    companion object {
        /**
         * The key is private, so the message can only be supplied through createIntent.
         */
        private const val EXTRA_MESSAGE = "jp.co.sydato.crm.adk.extras.MaintenanceMessage"

        /**
         * Callers start it from any context (the application's too), so it opens in a new task.
         */
        fun createIntent(message: String): Intent =
            Intent().setClassName("jp.co.tullys.app", MaintenanceActivity::class.java.name)
                .putExtra(EXTRA_MESSAGE, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
