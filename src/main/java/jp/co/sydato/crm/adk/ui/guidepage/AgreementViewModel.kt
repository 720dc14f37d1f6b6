/*
 * Holds an observable agreed flag for binding; outside code can change its value but not swap the
 * object.
 */
package jp.co.sydato.crm.adk.ui.guidepage

import androidx.databinding.ObservableBoolean

import jp.co.sydato.crm.adk.ui.BaseViewModel

class AgreementViewModel : BaseViewModel() {
    var agreed = ObservableBoolean()
        private set
}
