/*
 * Builds a ViewModelProvider for a fragment, with the owner chosen by the resolver: mapping to the
 * activity shares ViewModels across its fragments, while mapping to a fragment scopes them to that
 * fragment.
 */
package jp.co.sydato.crm.adk.di

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * Resolves a ViewModelProvider such that its lifetime is based on the contextResolver
 */
internal class ViewModelScope (
    private val contextResolver: (Fragment) -> Any
): (Fragment, ViewModelProvider.Factory) -> ViewModelProvider {
    override fun invoke(context: Fragment, factory: ViewModelProvider.Factory): ViewModelProvider {
        val resolvedContext = contextResolver(context)
        // Any resolved value other than an activity or a fragment throws IllegalArgumentException
        // without a message.
        return when (resolvedContext) {
            is FragmentActivity -> ViewModelProviders.of(resolvedContext, factory)
            is Fragment -> ViewModelProviders.of(resolvedContext, factory)
            else -> throw IllegalArgumentException()
        }
    }
}
