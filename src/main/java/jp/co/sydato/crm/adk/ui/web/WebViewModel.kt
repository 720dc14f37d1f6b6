/*
 * Holds the observable page title for WebViewActivity; it is null until set.
 */
package jp.co.sydato.crm.adk.ui.web

import androidx.databinding.ObservableField
import jp.co.sydato.crm.adk.ui.BaseViewModel

class WebViewModel : BaseViewModel() {
    val pageTitle = ObservableField<String?>()
}
