package jp.co.sydato.crm.adk.ui

import androidx.fragment.app.DialogFragment
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

abstract class BaseDialogFragment : KodeinAware, DialogFragment() {

    override val kodein = AppKodeinModule.getApplicationKodein()

    override val kodeinContext = kcontext(this)
    protected val analytics: Analytics by instance()
}
