/*
 * Provides a callable that returns an activity-scoped ViewModelProvider built with the given
 * factory, so ViewModels obtained through it live as long as the activity.
 */
package jp.co.sydato.crm.adk.di

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

object ViewModelKodeinKt: (FragmentActivity, ViewModelProvider.Factory) -> ViewModelProvider {
    override fun invoke(activity: FragmentActivity, factory: ViewModelProvider.Factory): ViewModelProvider {
        return ViewModelProviders.of(activity, factory)
    }
}
