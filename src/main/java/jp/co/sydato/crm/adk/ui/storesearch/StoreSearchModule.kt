/*
 * Kodein bindings for the store search screens. Each view model is built through the viewModel
 * helper inside a context type, and the search view model takes its repository and service from
 * the container.
 */
package jp.co.sydato.crm.adk.ui.storesearch

import jp.co.sydato.crm.adk.di.viewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

/**
 * With allowSilentOverride false, any binding here that overrides another must be declared as an
 * override explicitly.
 */
val storeSearchModule = Kodein.Module(allowSilentOverride = false) {
    /** StoreSearchViewModel */
    bind<StoreSearchViewModel>() with contexted<StoreSearchConfig>().viewModel {
        StoreSearchViewModel(
            repository = instance(),
            service = instance(),
        )
    }

    /** StoreConditionSettingViewModel */
    bind<StoreConditionSettingViewModel>() with contexted<StoreConditionSettingActivity>().viewModel {
        StoreConditionSettingViewModel()
    }

    /** StoreDetailViewModel */
    bind<StoreDetailViewModel>() with contexted<StoreDetailActivity>().viewModel {
        StoreDetailViewModel(repository = instance())
    }
}
