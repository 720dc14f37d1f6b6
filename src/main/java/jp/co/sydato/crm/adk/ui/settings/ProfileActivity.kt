package jp.co.sydato.crm.adk.ui.settings

import android.os.Bundle
import jp.co.sydato.crm.adk.ui.WebViewBaseActivity
import jp.co.sydato.crm.adk.ui.guidepage.ProfileFragment
import jp.co.tullys.app.R

/**
 * This activity shows ProfileFragment in frameLayout rather than loading a URL.
 */
class ProfileActivity : WebViewBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)
        if (savedInstanceState == null) {
            loadFragment()
        }
    }

    /**
     * A new ProfileFragment is created on first creation; a recreated activity keeps the restored one.
     */
    private fun loadFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frameLayout, ProfileFragment())
        transaction.commit()
    }
}
