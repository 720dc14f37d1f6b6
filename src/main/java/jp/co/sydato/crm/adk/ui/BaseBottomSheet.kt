package jp.co.sydato.crm.adk.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import jp.co.sydato.crm.adk.data.Analytics
import jp.co.sydato.crm.adk.di.AppKodeinModule
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

abstract class BaseBottomSheet : BottomSheetDialogFragment(), KodeinAware {

    override val kodein = AppKodeinModule.getApplicationKodein()

    override val kodeinContext = kcontext(this)
    protected val analytics: Analytics by instance()
}
