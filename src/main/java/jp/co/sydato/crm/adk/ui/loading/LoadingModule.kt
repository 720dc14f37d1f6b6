/*
 * Registers Kodein bindings for the loading screen's two view models, each built through the
 * viewModel helper keyed to LoadingActivity.
 */
package jp.co.sydato.crm.adk.ui.loading

import jp.co.sydato.crm.adk.di.viewModel
import jp.co.sydato.crm.adk.ui.guidepage.ProfileViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

/**
 * Kodein configuration for loading screen.
 */

internal val loadingModule = Kodein.Module {
    bind<LoadingViewModel>() with viewModel<LoadingActivity, LoadingViewModel> {
        LoadingViewModel(instance(), instance(), instance(), instance())
    }
    // ProfileViewModel comes from the guidepage package, yet it is bound here against
    // LoadingActivity.
    bind<ProfileViewModel>() with viewModel<LoadingActivity, ProfileViewModel> {
        ProfileViewModel(instance(), instance(), instance())
    }
}
