/*
 * Registers RakutenPointViewModel in Kodein as a singleton, so each container builds one shared
 * instance and resolves its three constructor arguments by type.
 */
package jp.co.sydato.crm.adk.ui.rakuten

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val rakutenDiModule = Kodein.Module {
    bind<RakutenPointViewModel>() with singleton {
        RakutenPointViewModel(
            instance(),
            instance(),
            instance()
        )
    }
}
