/*
 * Registers two ways to get an OrderViewModel: one through the viewModel helper for an
 * OrderConfirmActivity context, and one as a singleton. Both fill its six constructor parameters
 * by resolving each type from the container.
 */
package jp.co.sydato.crm.adk.ui.order

import jp.co.sydato.crm.adk.di.viewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val orderModule = Kodein.Module {
    bind<OrderViewModel>() with contexted<OrderConfirmActivity>().viewModel {
        OrderViewModel(
            instance(), instance(), instance(),
            instance(), instance(), instance()
        )
    }

    bind<OrderViewModel>() with singleton {
        OrderViewModel(
            instance(), instance(), instance(),
            instance(), instance(), instance()
        )
    }
}
