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
import jp.co.sydato.crm.adk.ui.login.LoginViewModel

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The card screens' view models, one per screen. CardAutoChargeViewModel is one singleton: the card
 * tab, the card list and the card settings put the card to charge into it, and the charge sheet
 * and the auto-charge flow read it from there.
 */
val cardViewModelModule = Kodein.Module {
    bind<CardViewModel>() with contexted<CardFragment>().viewModel {
        CardViewModel(instance(), instance())
    }
    // The card tab's member login (its point-card and card actions wait on it).
    bind<LoginViewModel>() with contexted<CardFragment>().viewModel {
        LoginViewModel(instance(), instance(), instance())
    }
    bind<CardAutoChargeViewModel>() with singleton {
        CardAutoChargeViewModel(instance(), instance())
    }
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
}
