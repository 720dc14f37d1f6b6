/*
 * Base for bottom-sheet dialogs that binds each sheet to the shared application Kodein container
 * under a context keyed to its own class, so per-screen bindings resolve for it, and exposes
 * Analytics from that container.
 */
package jp.co.sydato.crm.adk.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.KodeinContext
import org.kodein.di.TT

abstract class BaseBottomSheet : BottomSheetDialogFragment(), KodeinAware {

    override val kodein = AppKodeinModule.getApplicationKodein()

    // The screen's own class, which its bindings (contexted<Screen>()) are keyed to.
    override val kodeinContext = KodeinContext(TT(javaClass), this)
    protected val analytics: Analytics by instance()
}
