/*
 * Base for screens with a toolbar: once content is set, the view with id toolbar becomes the
 * action bar.
 */
package jp.co.sydato.crm.adk.ui

import androidx.appcompat.widget.Toolbar
import jp.co.tullys.app.R

/**
 * Toolbarを持つActivityが継承するクラス
 */
abstract class ToolbarActivity : BaseActivity() {

    override fun onContentChanged() {
        super.onContentChanged()

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
    }
}
