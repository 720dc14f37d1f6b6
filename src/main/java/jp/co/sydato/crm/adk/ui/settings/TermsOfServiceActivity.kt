/*
 * Displays the terms of service page in the layout's AppWebView. The page is loaded during each
 * onCreate, after the parent activity and the content layout are set up.
 */
package jp.co.sydato.crm.adk.ui.settings

import android.os.Bundle
import jp.co.sydato.crm.adk.ui.WebViewBaseActivity
import jp.co.sydato.crm.adk.widget.AppWebView
import jp.co.tullys.app.R

class TermsOfServiceActivity : WebViewBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_of_service_activity)
        findViewById<AppWebView>(R.id.webView)
            .loadUrl("https://static.example/wv/docs/tos.html")
    }

}
