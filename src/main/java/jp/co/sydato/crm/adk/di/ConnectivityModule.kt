/*
 * Provides a Kodein module that binds ConnectivityManager as a singleton, taken from a Context
 * that the container must also supply.
 */
package jp.co.sydato.crm.adk.di

import android.content.Context
import android.net.ConnectivityManager
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val dataModule: Kodein.Module = Kodein.Module {
    configureModule(this)
}

private fun configureModule(builder: Kodein.Builder) {
    builder.apply {
        bind<ConnectivityManager>() with singleton { resolveConnectivityManager(this) }
    }
}

private fun resolveConnectivityManager(scope: NoArgSimpleBindingKodein<Any?>): ConnectivityManager {
    // The Context is looked up in the same container when the singleton is first requested, so its
    // binding must exist by then.
    val context: Context = scope.instance()
    return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
