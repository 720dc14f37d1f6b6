/*
 * Declares the Kodein module that provides CartViewModel as one shared singleton, built from the
 * injected OrderService, StoresService, AppPreferences and ApiHistoryCache, so every screen that
 * injects it sees the same ObservableField state.
 */
package jp.co.sydato.crm.adk.ui.cart

import jp.co.sydato.crm.adk.data.ApiHistoryCache
import jp.co.sydato.crm.adk.data.AppPreferences
import jp.co.sydato.crm.adk.data.service.OrderService
import jp.co.sydato.crm.adk.data.service.StoresService

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val cartModule = Kodein.Module {
    registerBindings()
}

private fun Kodein.Builder.registerBindings() {
    bind<CartViewModel>() with singleton {
        CartViewModel(
            instance<OrderService>(),
            instance<StoresService>(),
            instance<AppPreferences>(),
            instance<ApiHistoryCache>()
        )
    }
}
