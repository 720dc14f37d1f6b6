/*
 * Binds MenuViewModel twice in Kodein, once in the context of the catalogue activity and once for
 * the detail activity. Each activity's injection therefore resolves its own view model, built
 * through the viewModel helper from the same two injected dependencies.
 */
package jp.co.sydato.crm.adk.ui.menu

import jp.co.sydato.crm.adk.di.viewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

/**
 * The menu catalogue's view models. The detail screen has its own MenuViewModel: the menus it
 * pages through are read from the shared CategoryMenuRepository.
 */
val menuModule = Kodein.Module {
    bind<MenuViewModel>() with contexted<MenuActivity>().viewModel {
        MenuViewModel(
            instance(),
            instance()
        )
    }

    bind<MenuViewModel>() with contexted<MenuDetailActivity>().viewModel {
        MenuViewModel(
            instance(),
            instance()
        )
    }
}
