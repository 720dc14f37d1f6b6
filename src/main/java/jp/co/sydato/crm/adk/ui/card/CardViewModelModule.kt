package jp.co.sydato.crm.adk.ui.card

import jp.co.sydato.crm.adk.di.viewModel
import jp.co.sydato.crm.adk.ui.card.auto_charge.AutoChargeViewModel
import jp.co.sydato.crm.adk.ui.card.auto_charge.CardAutoChargeActivity
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.AutoChargeSettingViewModel
import jp.co.sydato.crm.adk.ui.card.auto_charge.setting.CardAutoChargeSettingActivity
import jp.co.sydato.crm.adk.ui.card.charge.CardAutoChargeViewModel
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryActivity
import jp.co.sydato.crm.adk.ui.card.history.CardHistoryViewModel
import jp.co.sydato.crm.adk.ui.card.list.CardListActivity
import jp.co.sydato.crm.adk.ui.card.list.CardListViewModel
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainActivity
import jp.co.sydato.crm.adk.ui.card.main_setting.CardMainViewModel
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputDialog
import jp.co.sydato.crm.adk.ui.card.pin_input.CardPinInputViewModel
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterActivity
import jp.co.sydato.crm.adk.ui.card.register.CardRegisterViewModel
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingActivity
import jp.co.sydato.crm.adk.ui.card.setting.CardSettingViewModel
import jp.co.sydato.crm.adk.ui.card.charge.CardChargeBottomSheet
import jp.co.sydato.crm.adk.ui.card.issue.CardIssueActivity
import jp.co.sydato.crm.adk.ui.login.LoginViewModel

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

/**
 * The card screens' view models, one per screen. Each screen that charges (the card tab, the card
 * list, the card settings and the charge sheet) has its own CardAutoChargeViewModel: the sheet is
 * handed the card in its arguments, and only the screen that loaded an auto-charge setting opens
 * the auto-charge screens for it (one shared model would open them once per observing screen, and
 * again in each screen opened later). Each card screen that checks the member login has its own
 * LoginViewModel, whose events only it observes.
 */
val cardViewModelModule = Kodein.Module {
    bind<CardViewModel>() with contexted<CardFragment>().viewModel {
        CardViewModel(instance(), instance())
    }
    bind<CardAutoChargeViewModel>() with contexted<CardFragment>().viewModel { CardAutoChargeViewModel(instance(), instance()) }
    bind<CardAutoChargeViewModel>() with contexted<CardChargeBottomSheet>().viewModel { CardAutoChargeViewModel(instance(), instance()) }
    bind<CardAutoChargeViewModel>() with contexted<CardListActivity>().viewModel { CardAutoChargeViewModel(instance(), instance()) }
    bind<CardAutoChargeViewModel>() with contexted<CardSettingActivity>().viewModel { CardAutoChargeViewModel(instance(), instance()) }
    bind<CardListViewModel>() with contexted<CardListActivity>().viewModel {
        CardListViewModel(instance(), instance())
    }
    bind<CardMainViewModel>() with contexted<CardMainActivity>().viewModel {
        CardMainViewModel(instance(), instance())
    }
    bind<CardPinInputViewModel>() with contexted<CardPinInputDialog>().viewModel {
        CardPinInputViewModel(instance(), instance())
    }
    bind<CardRegisterViewModel>() with contexted<CardRegisterActivity>().viewModel {
        CardRegisterViewModel(instance(), instance(), instance(), instance())
    }
    bind<CardSettingViewModel>() with contexted<CardSettingActivity>().viewModel {
        CardSettingViewModel(instance(), instance())
    }
    bind<CardHistoryViewModel>() with contexted<CardHistoryActivity>().viewModel {
        CardHistoryViewModel(instance(), instance())
    }
    bind<AutoChargeViewModel>() with contexted<CardAutoChargeActivity>().viewModel {
        AutoChargeViewModel(instance())
    }
    bind<AutoChargeSettingViewModel>() with contexted<CardAutoChargeSettingActivity>().viewModel {
        AutoChargeSettingViewModel(instance(), instance(), instance(), instance())
    }
    bind<LoginViewModel>() with contexted<CardFragment>().viewModel { LoginViewModel(instance(), instance(), instance()) }
    bind<LoginViewModel>() with contexted<CardChargeBottomSheet>().viewModel { LoginViewModel(instance(), instance(), instance()) }
    bind<LoginViewModel>() with contexted<CardListActivity>().viewModel { LoginViewModel(instance(), instance(), instance()) }
    bind<LoginViewModel>() with contexted<CardPinInputDialog>().viewModel { LoginViewModel(instance(), instance(), instance()) }
    bind<LoginViewModel>() with contexted<CardSettingActivity>().viewModel { LoginViewModel(instance(), instance(), instance()) }
    bind<LoginViewModel>() with contexted<CardIssueActivity>().viewModel { LoginViewModel(instance(), instance(), instance()) }
}
