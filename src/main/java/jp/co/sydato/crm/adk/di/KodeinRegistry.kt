package jp.co.sydato.crm.adk.di

import androidx.fragment.app.Fragment

/**
 * Returns the given fragment unchanged
 */
internal object KodeinRegistry: (Fragment) -> Fragment {
    /**
     * Returns the same instance, so any lifetime derived from it is the fragment's own.
     */
    override fun invoke(fragment: Fragment): Fragment {
        return fragment
    }
}
