/*
 * Turns on the action bar's up arrow after the base setup, when there is a bar, and finishes the
 * activity when the arrow is pressed.
 */
package jp.co.sydato.crm.adk.ui

import android.os.Bundle

/**
 * Base of the settings screens that show one page (a web page, or the profile form) under the
 * action bar; the bar's up button closes the screen.
 */
abstract class WebViewBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
