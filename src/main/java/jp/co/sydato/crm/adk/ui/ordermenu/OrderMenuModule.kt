/*
 * Registers OrderMenuViewModel in the Kodein container as a single shared instance.
 */
package jp.co.sydato.crm.adk.ui.ordermenu

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val orderMenuModule = Kodein.Module {
    // One instance shared by the menu list, the item detail and options screens, coupons and the
    // older order flow: the selection made on one screen is read on the next.
    bind<OrderMenuViewModel>() with singleton {
        // Its three constructor arguments are resolved from the container by type.
        OrderMenuViewModel(instance(), instance(), instance())
    }
}
