/*
 * Declares a Kodein module that binds MainViewModel, LoginViewModel and DashboardViewModel
 * separately for each hosting screen type through contexted<T>(). Every constructor argument comes
 * from instance(), so the container must also hold bindings for those parameter types.
 */
package jp.co.sydato.crm.adk.ui.main

import jp.co.sydato.crm.adk.di.viewModel
import jp.co.sydato.crm.adk.ui.login.LoginViewModel
import jp.co.sydato.crm.adk.ui.settings.custom.CustomScanFragment
import jp.co.sydato.crm.adk.ui.settings.custom.QrCodeDialogFragment

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

/**
 * Kodein binding setup: each view model is provided per hosting activity or fragment.
 */
val mainModule = Kodein.Module {
    // The context type keeps this binding apart from the other MainViewModel bindings for
    // HomeFragment, CustomScanFragment and QrCodeDialogFragment.
    bind<MainViewModel>() with contexted<MainActivity>().viewModel {
        // Both arguments resolve by the constructor parameter types, so changing the constructor
        // means editing all four copies.
        MainViewModel(
            instance(),
            instance()
        )
    }

    bind<LoginViewModel>() with contexted<MainActivity>().viewModel {
        LoginViewModel(
            instance(),
            instance(),
            instance()
        )
    }

    // DashboardViewModel is bound only for HomeFragment.
    bind<DashboardViewModel>() with contexted<HomeFragment>().viewModel {
        DashboardViewModel(
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }

    // This mirrors the MainActivity LoginViewModel binding, and both must track its three-argument
    // constructor.
    bind<LoginViewModel>() with contexted<HomeFragment>().viewModel {
        LoginViewModel(
            instance(),
            instance(),
            instance()
        )
    }

    bind<MainViewModel>() with contexted<HomeFragment>().viewModel {
        MainViewModel(
            instance(),
            instance()
        )
    }

    // Same two-argument construction as the other MainViewModel bindings.
    bind<MainViewModel>() with contexted<CustomScanFragment>().viewModel {
        MainViewModel(
            instance(),
            instance()
        )
    }

    // The QR dialog (a dialog fragment despite its name) resolves its own MainViewModel.
    bind<MainViewModel>() with contexted<QrCodeDialogFragment>().viewModel {
        MainViewModel(
            instance(),
            instance()
        )
    }
}
