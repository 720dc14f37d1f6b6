/*
 * Gives subclasses one shared observable for the current BeansData, which layouts and subclasses
 * read through beans.
 */
package jp.co.sydato.crm.adk.ui.bean

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.data.service.BeansData
import jp.co.sydato.crm.adk.ui.BaseViewModel

abstract class BeansViewModel : BaseViewModel() {

    private val beansLiveData = ObservableField<BeansData>()

    val beans get() = beansLiveData
}
