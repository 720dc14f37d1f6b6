/*
 * Registers the coupon view models with Kodein; each instance() argument is resolved by the type
 * of the constructor parameter it fills.
 */
package jp.co.sydato.crm.adk.ui.coupons

import jp.co.sydato.crm.adk.di.viewModel

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The coupon list's view model belongs to the coupons tab. CouponViewModel is one singleton: the tab
 * hands the tapped coupon to the detail screen through it, and the order screens read and clear the
 * selected coupon on it.
 */
val couponsModule = Kodein.Module {
    // Resolvable only with a CouponsFragment as context; the project's viewModel helper decides
    // how long each instance lives.
    bind<CouponsViewModel>() with contexted<CouponsFragment>().viewModel {
        CouponsViewModel(
            instance(),
            instance()
        )
    }

    bind<CouponViewModel>() with singleton {
        CouponViewModel(
            instance(),
            instance(),
            instance()
        )
    }
}
