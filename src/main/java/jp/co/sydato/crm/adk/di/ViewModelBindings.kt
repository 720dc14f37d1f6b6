/*
 * Supplies the Kodein binding helper that hands out a screen's ViewModel through the Android
 * ViewModel store. The provider runs each time the binding is retrieved: it wraps the creator in a
 * factory, and the store returns its kept instance or calls the factory once. viewModelProviderOf
 * picks the store by the kind of the retrieving context.
 */
package jp.co.sydato.crm.adk.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.bindings.Provider
import org.kodein.di.generic.contexted
import org.kodein.di.generic

/**
 * Binds a ViewModel of the screen the binding is retrieved in: the one kept by the owner's
 * ViewModel store, created by [creator] the first time. A fragment owns its ViewModels unless
 * [ownerResolver] names another owner (e.g. its activity, to share them); an activity owns its own.
 */
inline fun <C : Any, reified VM : ViewModel> Kodein.BindBuilder.WithContext<C>.viewModel(
    noinline ownerResolver: (C.() -> Any)? = null,
    noinline creator: NoArgBindingKodein<C>.() -> VM
): Provider<C, VM> = Provider(contextType, generic<VM>()) {
    // The factory ignores modelClass and always calls creator. That holds because get below only
    // ever asks for VM.
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = creator() as T
    }
    @Suppress("UNCHECKED_CAST")
    viewModelProviderOf(context, ownerResolver?.let { resolve -> { fragment: Fragment -> resolve(fragment as C) } }, factory)
        .get(VM::class.java)
}

/**
 * Published so that code inlined into callers in other modules can reach this internal function. A
 * context that is neither a Fragment nor a FragmentActivity throws IllegalArgumentException with
 * no message.
 */
@PublishedApi
internal fun viewModelProviderOf(
    context: Any,
    ownerResolver: ((Fragment) -> Any)?,
    factory: ViewModelProvider.Factory
): ViewModelProvider = when (context) {
    is Fragment -> ViewModelScope(ownerResolver ?: KodeinRegistry)(context, factory)
    is FragmentActivity -> ViewModelKodeinKt(context, factory)
    else -> throw IllegalArgumentException()
}

/** [viewModel] of the screen type [C]. */
inline fun <reified C : Any, reified VM : ViewModel> Kodein.Builder.viewModel(
    noinline creator: NoArgBindingKodein<C>.() -> VM
): Provider<C, VM> = contexted<C>().viewModel(creator = creator)
