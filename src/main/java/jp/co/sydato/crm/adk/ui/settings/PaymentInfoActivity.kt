/*
 * Displays the prepaid-card terms page in the layout's AppWebView. The page is loaded on each
 * onCreate, after the base activity and the layout are set up.
 */
package jp.co.sydato.crm.adk.ui.settings

import android.os.Bundle
import jp.co.sydato.crm.adk.ui.WebViewBaseActivity
import jp.co.sydato.crm.adk.widget.AppWebView
import jp.co.tullys.app.R

class PaymentInfoActivity : WebViewBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.payment_info_activity)
        findViewById<AppWebView>(R.id.webView).loadUrl("https://static.example/wv/docs/terms_prepaid_cards.html")
    }

}
