/*
 * Exposes the app UUID to JavaScript in a WebView; each call fetches AccountManager from the
 * Kodein container again.
 */
package jp.co.sydato.crm.adk.util

import android.webkit.JavascriptInterface
import jp.co.sydato.crm.adk.data.AccountManager
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.direct
import org.kodein.di.generic.instance

class AppUuidBridge() {
    @JavascriptInterface
    fun appUUID(): String {
        val accountManager: AccountManager = AppKodeinModule.kodein.direct.instance()
        return accountManager.appUuid
    }
}
