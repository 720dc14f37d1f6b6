/*
 * Holds the account service, preferences and API history cache for the card-issue screen, with a
 * private loading flag that starts true and no methods.
 */
package jp.co.sydato.crm.adk.ui.card.issue

import androidx.databinding.ObservableBoolean
import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.AccountService
import jp.co.sydato.crm.adk.ui.BaseViewModel

class CardIssueViewModel(
    private val accountService: AccountService,
    private val appPreferences: AppPreferences,
    private val apiHistoryManager: ApiHistoryCache
) : BaseViewModel() {
    private val isLoading = ObservableBoolean(true)
}
