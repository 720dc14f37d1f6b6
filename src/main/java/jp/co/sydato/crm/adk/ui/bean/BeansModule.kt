/*
 * Declares a Kodein module that tells each bean-related screen how to obtain its view model, keyed
 * by the screen's class through a context binding, with constructor arguments resolved from the
 * container by type; BeansModule exposes it for inclusion in the app's container.
 */
package jp.co.sydato.crm.adk.ui.bean

import jp.co.sydato.crm.adk.di.viewModel
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.BenefitViewModel
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.confirm.BenefitConfirmViewModel
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailActivity
import jp.co.sydato.crm.adk.ui.bean.benefit.detail.BenefitDetailViewModel
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubActivity
import jp.co.sydato.crm.adk.ui.bean.club.BeansClubViewModel
import jp.co.sydato.crm.adk.ui.bean.club.BeansReachDialog
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryActivity
import jp.co.sydato.crm.adk.ui.bean.point_history.PointHistoryViewModel
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteActivity
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteResultDialog
import jp.co.sydato.crm.adk.ui.bean.roulette.RouletteViewModel

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.contexted
import org.kodein.di.generic.instance

private val module = Kodein.Module {
    // BeansClubViewModel is bound twice, once per context type, so a retrieval from
    // BeansClubActivity and one from BeansReachDialog each match their own binding without
    // clashing.
    bind<BeansClubViewModel>() with contexted<BeansClubActivity>().viewModel {
        BeansClubViewModel(instance(), instance())
    }
    // Dialogs share the view model of their host activity
    bind<BeansClubViewModel>() with contexted<BeansReachDialog>().viewModel({ activity!! }) {
        // Each instance() resolves one constructor argument by its declared type from the
        // container.
        BeansClubViewModel(instance(), instance())
    }
    bind<BenefitViewModel>() with contexted<BenefitActivity>().viewModel {
        BenefitViewModel(instance(), instance(), instance(), instance())
    }
    // Same host-activity lambda as the reach dialog, so the !! throws if the result dialog is
    // detached.
    bind<RouletteViewModel>() with contexted<RouletteResultDialog>().viewModel({ activity!! }) {
        RouletteViewModel(instance(), instance(), instance(), instance())
    }
    bind<RouletteViewModel>() with contexted<RouletteActivity>().viewModel {
        RouletteViewModel(instance(), instance(), instance(), instance())
    }
    bind<BenefitDetailViewModel>() with contexted<BenefitDetailActivity>().viewModel {
        BenefitDetailViewModel(instance(), instance())
    }
    bind<BenefitConfirmViewModel>() with contexted<BenefitConfirmActivity>().viewModel {
        BenefitConfirmViewModel(instance(), instance())
    }
    bind<PointHistoryViewModel>() with contexted<PointHistoryActivity>().viewModel {
        PointHistoryViewModel(instance(), instance())
    }
}

/**
 * The getter returns the same private module object on every read, and internal keeps it within
 * this module.
 */
internal val BeansModule get() = module
