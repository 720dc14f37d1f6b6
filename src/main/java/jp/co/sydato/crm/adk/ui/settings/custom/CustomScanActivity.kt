/*
 * Shows a scan screen by placing CustomScanFragment into a data-bound layout and reporting the
 * screen to analytics each time the activity resumes.
 */
package jp.co.sydato.crm.adk.ui.settings.custom

import android.os.Bundle
import jp.co.sydato.crm.adk.databinding.ActivityCustomScanBinding
import jp.co.sydato.crm.adk.ui.BaseActivity
import jp.co.sydato.crm.adk.ui.databinding.setContentViewBinding
import jp.co.tullys.app.R

/**
 * Hosts CustomScanFragment in frameLayout and logs screen "1302".
 */
class CustomScanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewBinding<ActivityCustomScanBinding>(this, R.layout.activity_custom_scan).apply {
            setActivity(this@CustomScanActivity)
        }
        // No savedInstanceState check is made, so after recreation replace swaps any restored
        // fragment for a fresh one.
        loadFragment()
    }

    private fun loadFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameLayout, CustomScanFragment())
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Logged in onResume, so the event repeats every time the screen returns to the
        // foreground, not once per creation.
        analytics.logScreen("1302")
    }
}
