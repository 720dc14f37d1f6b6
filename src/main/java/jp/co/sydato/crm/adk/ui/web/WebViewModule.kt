/*
 * Registers WebViewModel with Kodein, resolved in a WebViewActivity context through the project's
 * viewModel binding helper.
 */
package jp.co.sydato.crm.adk.ui.web

import jp.co.sydato.crm.adk.di.viewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted

val webViewModule = Kodein.Module {
    bind<WebViewModel>() with contexted<WebViewActivity>().viewModel { WebViewModel() }
}
