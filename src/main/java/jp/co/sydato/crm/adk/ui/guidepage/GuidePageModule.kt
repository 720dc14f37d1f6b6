/*
 * Registers Kodein bindings that build the guide flow's view models, each tied by contexted to the
 * activity or fragment requesting it, with constructor arguments resolved from other modules by
 * type through instance().
 */
package jp.co.sydato.crm.adk.ui.guidepage

import jp.co.sydato.crm.adk.di.viewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

val guidePageModule = Kodein.Module {
    // The two instance() calls resolve by the constructor's parameter types to a PushTokenManager
    // and an AppPreferences.
    bind<GuidePageViewModel>() with contexted<GuidePageActivity>().viewModel {
        GuidePageViewModel(instance(), instance())
    }
    bind<AgreementViewModel>() with contexted<AgreementFragment>().viewModel {
        AgreementViewModel()
    }
    bind<PushAgreeViewModel>() with contexted<PushAgreeFragment>().viewModel {
        PushAgreeViewModel(instance(), instance(), instance())
    }
    // Keyed to ProfileFragment, so it resolves both in the guide flow and in ProfileActivity.
    bind<ProfileViewModel>() with contexted<ProfileFragment>().viewModel {
        ProfileViewModel(instance(), instance(), instance())
    }
}
