/*
 * Base for dialog fragments: binds each one to the application Kodein container with a context of
 * its own class and provides an Analytics instance resolved from that container.
 */
package jp.co.sydato.crm.adk.ui

import androidx.fragment.app.DialogFragment
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.KodeinContext
import org.kodein.di.TT

abstract class BaseDialogFragment : KodeinAware, DialogFragment() {

    override val kodein = AppKodeinModule.getApplicationKodein()

    // The screen's own class, which its bindings (contexted<Screen>()) are keyed to.
    override val kodeinContext = KodeinContext(TT(javaClass), this)
    protected val analytics: Analytics by instance()
}
